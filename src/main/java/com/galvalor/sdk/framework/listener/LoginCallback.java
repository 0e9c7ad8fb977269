package com.galvalor.sdk.framework.listener;

import com.galvalor.sdk.framework.bean.UserInfo;

/**
 * The bind result is reported through onExchange, which receives a UserInfo but no channel info.
 */
public interface LoginCallback {
    /**
     * 登录回调
     *
     *  state 登录状态
     *  userInfo 用户信息
     *  channelInfo 渠道返回result
     */
    void onLogin(boolean state, UserInfo userInfo, String channelInfo);

    /**
     * 注销回调
     *
     *  state 注销结果
     *  channelInfo 渠道返回result
     */
    void onLogout(boolean state, String channelInfo);

    /**
     * 绑定回调
     *
     *  state 绑定状态
     *  userInfo 用户信息
     */
    void onExchange(boolean state, UserInfo userInfo);
}
