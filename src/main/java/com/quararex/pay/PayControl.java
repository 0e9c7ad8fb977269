/*
 * Bridges Unity's payment calls to IAPUnion.requestPay and answers Unity on OnPayBack. A success
 * is {"code":0,"orderId":…}, a failure carries the plugin's code and msg, and a cancel is code -1
 * with msg "cancel". getInstance rebinds the shared instance to the current MainActivity, which
 * sends every reply. Only the most recent successful order id is remembered.
 */
package com.quararex.pay;

import android.app.Activity;
import android.util.Log;

import com.galvalor.sdk.framework.IAPUnion;
import com.galvalor.sdk.framework.bean.PayInfo;
import com.galvalor.sdk.framework.listener.PayResult;
import com.quararex.sdk.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Starts a payment from Unity's JSON (keys are PayInfo's field names) and answers through
 * OnPayBack. The last paid order is kept until the game reports it delivered.
 */
public class PayControl {

    private static final String TAG = "PayControl";
    private static final String CALLBACK_OnPay = "OnPayBack";
    public static PayControl instance;

    private MainActivity activity;
    private String paidOrderId;

    /**
     * The activity is replaced on every call, so replies go to the latest caller. An Activity that
     * is not a MainActivity throws ClassCastException here.
     */
    public static synchronized PayControl getInstance(Activity activity) {
        if (instance == null) {
            instance = new PayControl();
        }
        instance.activity = (MainActivity) activity;
        return instance;
    }

    public void pay(String json) {
        Log.d(TAG, "pay:" + json);
        final PayInfo payInfo = new PayInfo();
        try {
            JSONObject obj = new JSONObject(json);
            // Only public fields are filled, and a key missing from the JSON leaves that field at
            // PayInfo's default. Float fields read the JSON number through getDouble, so 6 becomes
            // 6.0f. Int fields use getInt, which truncates 6.9 to 6. All other fields are set from
            // getString.
            for (Field field : PayInfo.class.getFields()) {
                if (!obj.has(field.getName())) {
                    continue;
                }
                if (field.getType() == float.class) {
                    field.setFloat(payInfo, (float) obj.getDouble(field.getName()));
                } else if (field.getType() == int.class) {
                    field.setInt(payInfo, obj.getInt(field.getName()));
                } else {
                    field.set(payInfo, obj.getString(field.getName()));
                }
            }
        } catch (JSONException | IllegalAccessException e) {
            // Parse failures are rethrown unchecked, so requestPay is never called and Unity gets
            // no OnPayBack for that request.
            throw new IllegalArgumentException("Bad pay info: " + json, e);
        }
        IAPUnion.requestPay(payInfo, new PayResult() {
            @Override
            public void onFailed(int code, String msg) {
                sendResult(code, "msg", msg);
            }

            @Override
            public void onSuccess() {
                // Stored before the reply is sent, so a later reportOrderComplete(false) can
                // resend this order.
                paidOrderId = payInfo.getOrderId();
                sendResult(0, "orderId", paidOrderId);
            }

            @Override
            public void onCancel() {
                sendResult(-1, "msg", "cancel");
            }
        });
    }

    /**
     * complete forgets the paid order; otherwise its success is sent again so the game can
     * deliver it.
     */
    public void reportOrderComplete(boolean complete) {
        // Example: a success for order A stores A. reportOrderComplete(false) resends
        // {"code":0,"orderId":"A"} as often as it is called, and reportOrderComplete(true) forgets
        // A, after which calls only log.
        if (paidOrderId == null) {
            Log.d(TAG, "reportOrderComplete: no paid order");
        } else if (complete) {
            paidOrderId = null;
        } else {
            sendResult(0, "orderId", paidOrderId);
        }
    }

    /**
     * Builds {"code":n, key:value}. A null value drops its key, because JSONObject.put with null
     * removes it.
     */
    private void sendResult(int code, String key, String value) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", code);
            obj.put(key, value);
            activity.sendMsgToUnity(CALLBACK_OnPay, obj.toString());
        } catch (JSONException e) {
            // Even when building fails, Unity still gets an empty OnPayBack message, so the call
            // is always answered.
            activity.sendMsgToUnity(CALLBACK_OnPay, "");
        }
    }
}
