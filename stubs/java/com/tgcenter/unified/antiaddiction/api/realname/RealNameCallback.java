package com.tgcenter.unified.antiaddiction.api.realname;

import com.tgcenter.unified.antiaddiction.api.user.User;

/**
 * Stand-in for the anti-addiction centre's real-name callback.
 */
public interface RealNameCallback {
    void onFinish(User user);
}
