/*
 * Asks the payment backend for signed Alipay order info for one order and hands the outcome to a
 * ResultCallback. AlipayPayment builds this Runnable and runs it on TaskExecutor's executor. run()
 * posts user_id, order_id and the common parameters from SaturnUtils.buildParams as JSON, then
 * turns the reply into either onSuccess with an AlipayOrderInfo or onError with a code and
 * message. Transport codes and malformed bodies are both reported as -2001.
 */
package com.galvalor.sdk.plugin.payment;

import android.content.Context;

import com.galvalor.sdk.plugin.realname.RealNameManager;
import com.galvalor.sdk.plugin.net.CodeMessageCallback;
import com.galvalor.sdk.plugin.net.ResultCallback;
import com.galvalor.sdk.plugin.util.SaturnUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class AlipayOrderRequest implements Runnable {

    public final PaymentManager manager;
    public final Context context;
    public final String orderId;
    public final ResultCallback callback;

    public AlipayOrderRequest(PaymentManager manager, Context context, String orderId, ResultCallback callback) {
        this.manager = manager;
        this.context = context;
        this.orderId = orderId;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = SaturnUtils.buildParams(context);
        // user_id is whatever player id RealNameManager holds in its cache at the moment this
        // runs.
        params.put("user_id", RealNameManager.getInstance().getCachedPlayerId());
        params.put("order_id", orderId);

        SaturnUtils.sendRequest("https://api.payment-server.example/api/v1/order/alipay/apply", SaturnUtils.buildHeaders(), SaturnUtils.mapToJson(params), new CodeMessageCallback() {
            @Override
            public void onCode(int code) {
                // The int from sendRequest is passed on as text, e.g. onCode(500) reaches the
                // caller as onError(-2001, "500").
                callback.onError(-2001, String.valueOf(code));
            }

            @Override
            public void onMessage(String msg) {
                try {
                    JSONObject retJson = new JSONObject(msg);

                    int code = retJson.optInt("code");
                    // optInt yields 0 when "code" is missing, so a reply without it is also
                    // treated as success and goes on to parsing.
                    if(code == 0){
                        //Success
                        AlipayOrderInfo alipayOrder = PaymentManager.parseAlipayOrder(manager, retJson);
                        // parseAlipayOrder returns null when "data" is absent or unreadable, and
                        // that is reported the same way as a malformed body.
                        if(alipayOrder != null){
                            callback.onSuccess(alipayOrder);
                        }else{
                            callback.onError(-2001, "Server parse error");
                        }
                    }else{
                        String retMsg = retJson.optString("msg");
                        callback.onError(code, retMsg);
                    }

                } catch (Exception | Error e) {
                    // Also catches exceptions thrown by the callback calls above, which then get a
                    // further onError.
                    callback.onError(-2001, "Server parse error");
                }
            }
        });
    }
}
