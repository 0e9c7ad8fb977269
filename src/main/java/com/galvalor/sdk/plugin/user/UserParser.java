/*
 * Turns a server reply's "data" object into a UserInfo2 and offers a lazily created shared
 * UserParser. Missing keys fall back to JSON defaults rather than failing.
 */
package com.galvalor.sdk.plugin.user;

import org.json.JSONObject;

/**
 * 解析用户数据
 */
public class UserParser {
    public static UserParser instance;

    /**
     * Double-checked creation under the class lock, so concurrent first calls end up sharing one
     * instance.
     */
    public static UserParser getInstance() {
        if (instance == null) {
            synchronized (UserParser.class) {
                if (instance == null) {
                    instance = new UserParser();
                }
            }
        }
        return instance;
    }

    /**
     * The parser argument is not read; parsing uses only json. Returns null when parsing throws,
     * which the tasks report as "Server parse error".
     */
    public static UserInfo2 parseUserInfo(UserParser parser, JSONObject json) {
        UserInfo2 info = null;
        try {
            // When "data" is absent or not an object, data is null and the next line throws; the
            // catch then makes the result null.
            JSONObject data = json.optJSONObject("data");
            UserInfo2 parsed = new UserInfo2();
            // Missing keys fall back to defaults: "" for strings, false for booleans, 0 for ints
            // and longs.
            parsed.avatar = data.optString("avatar");
            parsed.userId = data.optString("user_id");
            parsed.nickName = data.optString("nickname");
            parsed.countryCode = data.optString("country_code");
            parsed.isAuth = data.optBoolean("is_auth");
            parsed.isPayUser = data.optBoolean("is_pay_user");
            parsed.ipType = data.optInt("ip_type");
            parsed.installTime = data.optLong("installed_at");
            parsed.createTime = data.optLong("created_at");
            parsed.serverTime = data.optLong("server_now");
            parsed.partnerId = data.optString("cp_user_id");//cp id
            parsed.partnerName = data.optString("cp_nickname");//cp 昵称
            // wechatInfo is set only when "wechat_info" is an object; otherwise it stays null.
            JSONObject wechat = data.optJSONObject("wechat_info");
            if (wechat != null) {
                UserInfo2.WechatInfo wechatInfo = new UserInfo2.WechatInfo();
                wechatInfo.appId = wechat.optString("appid");
                wechatInfo.headerUrl = wechat.optString("headimgurl");
                wechatInfo.nickName = wechat.optString("nickname");
                wechatInfo.openId = wechat.optString("openid");
                wechatInfo.unionId = wechat.optString("unionid");
                parsed.wechatInfo = wechatInfo;
            }
            info = parsed;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return info;
    }
}
