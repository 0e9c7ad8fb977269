/*
 * Registers a user from a WeChat authorization: run sends the real-name player id, auth status and
 * age with the WeChat app id and code to the WeChat register endpoint. A reply with code 0 is
 * parsed into a UserInfo2, saved through the context and handed to onSuccess. Server error codes
 * and messages pass through to onError. Transport failures and unparseable bodies use -1001.
 */
package com.galvalor.sdk.plugin.user;

import android.content.Context;

import com.galvalor.sdk.plugin.net.CodeMessageCallback;
import com.galvalor.sdk.plugin.net.ResultCallback;
import com.galvalor.sdk.plugin.util.SaturnUtils;
import com.galvalor.sdk.plugin.realname.RealNameManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 微信注册
 */
public class WechatRegisterTask implements Runnable {
    public final UserParser parser;
    public final Context context;
    public final String appId;
    public final String code;
    public final ResultCallback callback;

    public WechatRegisterTask(UserParser parser, Context context, String appId,
                              String code, ResultCallback callback) {
        this.parser = parser;
        this.context = context;
        this.appId = appId;
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = SaturnUtils.buildParams(context);
        params.put("identity_id", RealNameManager.getInstance().getPlayerId());
        params.put("is_auth",RealNameManager.getInstance().getStatus());
        params.put("user_age",RealNameManager.getInstance().getAge());
        params.put("wx_app_id", appId);
        // The wx_code value is the code field captured when the task was built.
        params.put("wx_code", code);
        SaturnUtils.sendRequest("https://api.service.example/api/v1/user/wechat/register",
                SaturnUtils.buildHeaders(),
                SaturnUtils.mapToJson(params),
                new CodeMessageCallback() {
                    @Override
                    public void onCode(int code) {

                        // The transport code reaches the caller only as text, under -1001.
                        callback.onError(-1001, String.valueOf(code));
                    }

                    @Override
                    public void onMessage(String message) {
                        try {

                            JSONObject json = new JSONObject(message);
                            // This local code is the server's result code and shadows the field of
                            // the same name for the rest of the block; a missing key reads as 0.
                            int code = json.optInt("code");
                            if (code == 0) {
                                UserInfo2 userInfo = UserParser.parseUserInfo(parser, json);
                                if (userInfo != null) {
                                    SaturnUtils.saveUserInfo(context, userInfo);
                                    callback.onSuccess(userInfo);
                                } else {
                                    callback.onError(-1001, "Server parse error");
                                }
                            } else {
                                // optString gives "" when the server sends no msg.
                                String msg = json.optString("msg");
                                callback.onError(code, msg);
                            }
                        } catch (Exception | Error e) {
                            callback.onError(-1001, "Server parse error");
                        }

                    }
                });

    }
}
