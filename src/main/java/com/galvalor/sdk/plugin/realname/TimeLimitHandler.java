package com.galvalor.sdk.plugin.realname;

import com.galvalor.sdk.plugin.mdsdk.SaturnPluginTimeLimitListener;
import com.galvalor.sdk.plugin.user.Marker;
import com.galvalor.sdk.plugin.util2.Logger;
import com.tgcenter.unified.antiaddiction.api.timelimit.TimeLimit;
import com.tgcenter.unified.antiaddiction.api.timelimit.TimeLimitCallback;

/**
 * Forwards anti-addiction time-limit events to the registered listener's callback. It passes on
 * the time left before the limit and the reason code.
 */
public class TimeLimitHandler implements TimeLimitCallback {
    public final Marker listener;

    public TimeLimitHandler(RealNameManager manager, Marker listener) {
        this.listener = listener;
    }

    @Override
    public void onTimeLimit(TimeLimit timeLimit) {
        Logger.debug("e", "get time limit info");
        if (listener != null) {
            long left = timeLimit.getTimeToLimit();
            int reason = timeLimit.getReason();
            ((SaturnPluginTimeLimitListener) listener).callback.onLimit(left, reason);
        }
    }
}
