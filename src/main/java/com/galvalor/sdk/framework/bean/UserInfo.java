/*
 * Carries a signed-in user's identity, token, avatar address, extra data and binding flag, and is
 * what LoginCallback.onLogin and onExchange hand back. Fields are public with plain accessors and
 * no validation, so the String fields are null and bindStatus is false until set.
 */
package com.galvalor.sdk.framework.bean;

/**
 * 用户信息类
 */
public class UserInfo {

    public String userId;   // 用户ID
    public String userName; // 用户名称
    public String avatar;  // 用户头像地址
    public String token;           // 用户token
    public String extendInfo;      // 扩展字段
    /**
     * True when the account is bound, as set through setBindStatus; false by default.
     */
    public boolean bindStatus;     // 绑定状态

    public String getAvatar() {
        return avatar;
    }

    public boolean getBindStatus() {
        return bindStatus;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBindStatus(boolean bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Emits each field under an m-prefixed key, e.g. userId "42" gives {"mUserId":42,... with
        // the value unquoted.
        return "{"   +
                "\"mUserId\":" + userId +
                ",\"mUserName\":" + userName +
                ",\"mAvatar\":" + avatar +
                ",\"mToken\":" + token +
                ",\"mExtendInfo\":" + extendInfo +
                ",\"mBindStatus\":" + bindStatus +
                "}";
    }
}
