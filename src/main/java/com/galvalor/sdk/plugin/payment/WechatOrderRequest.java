/*
 * Asks the payment backend for the WeChat prepay parameters of one order and hands the outcome to
 * a ResultCallback. WechatPayment runs it on TaskExecutor's executor. run() posts user_id,
 * order_id and the SaturnUtils common parameters as JSON and ends in either onSuccess with a
 * WechatOrderInfo or onError. Transport codes and malformed bodies are reported as -2001 with a
 * message.
 */
package com.galvalor.sdk.plugin.payment;

import android.content.Context;

import com.galvalor.sdk.plugin.realname.RealNameManager;
import com.galvalor.sdk.plugin.net.CodeMessageCallback;
import com.galvalor.sdk.plugin.net.ResultCallback;
import com.galvalor.sdk.plugin.util.SaturnUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class WechatOrderRequest implements Runnable {

    public final PaymentManager manager;
    public final Context context;
    public final String orderId;
    public final ResultCallback callback;

    public WechatOrderRequest(PaymentManager manager, Context context, String orderId, ResultCallback callback) {
        this.manager = manager;
        this.context = context;
        this.orderId = orderId;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = SaturnUtils.buildParams(context);
        // user_id is the player id that RealNameManager has cached when this runs.
        params.put("user_id", RealNameManager.getInstance().getCachedPlayerId());
        params.put("order_id", orderId);

        SaturnUtils.sendRequest("https://api.payment-server.example/api/v1/order/wechat/apply", SaturnUtils.buildHeaders(), SaturnUtils.mapToJson(params), new CodeMessageCallback() {
            @Override
            public void onCode(int code) {
                // The int is passed on as text, e.g. onCode(503) reaches the caller as
                // onError(-2001, "503").
                callback.onError(-2001, String.valueOf(code));
            }

            @Override
            public void onMessage(String msg) {
                try {
                    JSONObject retJson = new JSONObject(msg);

                    int code = retJson.optInt("code");
                    // optInt gives 0 for a missing "code", so such replies also go on to parsing.
                    if(code == 0){
                        //Success
                        WechatOrderInfo wechatOrder = PaymentManager.parseWechatOrder(manager, retJson);
                        // Null only when "data" is missing or unreadable. A "data" object without
                        // "wechat_order_info" still yields a WechatOrderInfo whose field is null.
                        if(wechatOrder != null){
                            callback.onSuccess(wechatOrder);
                        }else{
                            callback.onError(-2001, "Server parse error");
                        }

                    }else{
                        String retMsg = retJson.optString("msg");
                        callback.onError(code, retMsg);
                    }

                } catch (Exception | Error e) {
                    // Also catches exceptions thrown from the callback calls above, which then get
                    // a further onError.
                    callback.onError(-2001, "Server parse error");
                }
            }
        });
    }
}
