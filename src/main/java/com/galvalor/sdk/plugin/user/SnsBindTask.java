/*
 * Binds an SNS account to the current user: run sends the cached player id as user_id together
 * with the SNS id, bind type and bind code to the SNS bind endpoint. A reply with code 0 is parsed
 * into a UserInfo2, saved through the context and passed to onSuccess. Server errors keep their
 * code and msg. Transport codes, bodies that fail to parse and replies without user data all
 * report -1001.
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
 * SNS 绑定
 */
public class SnsBindTask implements Runnable {
    public final UserParser parser;
    public final Context context;
    public final String snsId;
    public final String bindType;
    public final String bindCode;
    public final ResultCallback callback;

    public SnsBindTask(UserParser parser, Context context, String snsId, String bindType,
                       String bindCode, ResultCallback callback) {
        this.parser = parser;
        this.context = context;
        this.snsId = snsId;
        this.bindType = bindType;
        this.bindCode = bindCode;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = SaturnUtils.buildParams(context);
        // Uses the cached player id, unlike the register tasks, which send getPlayerId with the
        // auth status and age.
        params.put("user_id", RealNameManager.getInstance().getCachedPlayerId());
        params.put("sns_id", snsId);
        params.put("bind_type", bindType);
        params.put("bind_code", bindCode);
        SaturnUtils.sendRequest("https://api.service.example/api/v1/user/sns/bind",
                SaturnUtils.buildHeaders(),
                SaturnUtils.mapToJson(params),
                new CodeMessageCallback() {
                    @Override
                    public void onCode(int code) {

                        // The HTTP or transport code is only carried as the message string.
                        callback.onError(-1001, String.valueOf(code));
                    }

                    @Override
                    public void onMessage(String message) {
                        try {
                            JSONObject json = new JSONObject(message);
                            int code = json.optInt("code");
                            // A body without "code" reads as 0 here, so it is treated as success
                            // and relies on parseUserInfo to reject it.
                            if (code == 0) {
                                UserInfo2 userInfo = UserParser.parseUserInfo(parser, json);
                                if (userInfo != null) {
                                    SaturnUtils.saveUserInfo(context, userInfo);
                                    callback.onSuccess(userInfo);
                                } else {
                                    callback.onError(-1001, "Server parse error");
                                }
                            } else {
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
