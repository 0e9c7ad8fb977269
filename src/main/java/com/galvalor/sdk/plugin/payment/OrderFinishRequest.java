/*
 * Tells the payment backend that an order is finished and passes the outcome to a ResultCallback.
 * run() posts user_id, order_id and the SaturnUtils common parameters as JSON. A reply with code 0
 * gives onSuccess(true), and any other code gives onError with the server's "msg". Transport codes
 * and unreadable bodies give -2001. It follows the same request shape as the apply requests but
 * reads no order data.
 */
package com.galvalor.sdk.plugin.payment;

import android.content.Context;

import com.galvalor.sdk.plugin.realname.RealNameManager;
import com.galvalor.sdk.plugin.net.CodeMessageCallback;
import com.galvalor.sdk.plugin.net.ResultCallback;
import com.galvalor.sdk.plugin.util.SaturnUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderFinishRequest implements Runnable {

    public final Context context;
    public final String orderId;
    public final ResultCallback callback;

    public OrderFinishRequest(PaymentManager manager, Context context, String orderId, ResultCallback callback) {
        this.context = context;
        this.orderId = orderId;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = SaturnUtils.buildParams(context);
        params.put("user_id", RealNameManager.getInstance().getCachedPlayerId());
        params.put("order_id", orderId);

        SaturnUtils.sendRequest("https://api.payment-server.example/api/v1/order/finish", SaturnUtils.buildHeaders(), SaturnUtils.mapToJson(params), new CodeMessageCallback() {
            @Override
            public void onCode(int code) {
                // The int is passed on as text, e.g. onCode(404) becomes onError(-2001, "404").
                callback.onError(-2001, String.valueOf(code));
            }

            @Override
            public void onMessage(String msg) {
                try {
                    JSONObject retJson = new JSONObject(msg);

                    int code = retJson.optInt("code");
                    // A reply with no "code" key also reads as 0 through optInt and counts as
                    // success.
                    if(code == 0){
                        //Success
                        callback.onSuccess(true);
                    }else{
                        String retMsg = retJson.optString("msg");
                        callback.onError(code, retMsg);
                    }

                } catch (Exception | Error e) {
                    // Also reached when a callback call above throws, which then gets a further
                    // onError.
                    callback.onError(-2001, "Server parse error");
                }
            }
        });
    }
}
