/*
 * Registers a guest account: run adds the real-name player id, auth status and age to the base
 * parameters, posts them as JSON to the guest register endpoint, and handles the reply in an
 * anonymous CodeMessageCallback. On code 0 the parsed user is saved through the context and passed
 * to onSuccess. Other results go to onError.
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
 * 游客注册
 */
public class GuestRegisterTask implements Runnable {
    public final UserParser parser;
    public final Context context;
    public final ResultCallback callback;

    public GuestRegisterTask(UserParser parser, Context context, ResultCallback callback) {
        this.parser = parser;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = SaturnUtils.buildParams(context);
        params.put("identity_id", RealNameManager.getInstance().getPlayerId());
        params.put("is_auth",RealNameManager.getInstance().getStatus());
        params.put("user_age",RealNameManager.getInstance().getAge());

        SaturnUtils.sendRequest("https://api.service.example/api/v1/user/guest/register",
                SaturnUtils.buildHeaders(),
                SaturnUtils.mapToJson(params),
                new CodeMessageCallback() {
                    @Override
                    public void onCode(int code) {
                        // A transport code becomes the message text under the fixed code -1001,
                        // the same code used for parse failures.
                        callback.onError(-1001, String.valueOf(code));
                    }

                    @Override
                    public void onMessage(String message) {
                        try {
                            JSONObject json = new JSONObject(message);
                            int code = json.optInt("code");
                            // optInt yields 0 when "code" is missing, so such a reply also takes
                            // the success path.
                            if (code == 0) {
                                UserInfo2 userInfo = UserParser.parseUserInfo(parser, json);
                                if (userInfo != null) {
                                    SaturnUtils.saveUserInfo(context, userInfo);
                                    callback.onSuccess(userInfo);
                                } else {
                                    callback.onError(-1001, "Server parse error");
                                }
                            } else {
                                // The server's code and msg pass through unchanged; msg is "" when
                                // absent.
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
