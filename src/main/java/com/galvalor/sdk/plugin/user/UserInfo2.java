/*
 * Holds one user's account data as filled by UserParser, with an optional nested WechatInfo that
 * stays null when the reply carries no WeChat block. toString output is used for display and
 * logging only.
 */
package com.galvalor.sdk.plugin.user;

/**
 * 用户数据
 */
public class UserInfo2 {
    public String userId;
    public String nickName;
    public String avatar;
    public String countryCode;
    public int ipType;
    public boolean isAuth;
    public boolean isPayUser;
    public long createTime;
    public long installTime;
    public long serverTime;
    public String partnerId;//cp id
    public String partnerName;//cp 昵称
    public WechatInfo wechatInfo;

    @Override
    public String toString() {
        // Values are appended unquoted, so string fields print bare and a null field prints as
        // null. The nested wechatInfo is rendered through its own toString.
        return "{" +
                "\"mUserId\":" + userId +
                ",\"mNickName\":" + nickName +
                ",\"mAvatar\":" + avatar +
                ",\"mCountryCode\":" + countryCode +
                ",\"mIpType\":" + ipType +
                ",\"isAuth\":" + isAuth +
                ",\"isPayUser\":" + isPayUser +
                ",\"mCreateTime\":" + createTime +
                ",\"mInstallTime\":" + installTime +
                ",\"mServerTime\":" + serverTime +
                ",\"mPartnerId\":" + partnerId +
                ",\"mPartnerName\":" + partnerName +
                ",\"mWechatInfo\":" + wechatInfo +
                "}";
    }

    /**
     * WeChat profile fields for the user; each is "" when the reply's wechat_info object lacks
     * that key.
     */
    public static class WechatInfo {
        public String appId;
        public String headerUrl;
        public String nickName;
        public String openId;
        public String unionId;

        @Override
        public String toString() {
            return "{" +
                    "\"mAppId\":" + appId +
                    ",\"mHeaderUrl\":" + headerUrl +
                    ",\"mNickName\":" + nickName +
                    ",\"mOpenId\":" + openId +
                    ",\"mUnionId\":" + unionId +
                    "}";
        }
    }
}
