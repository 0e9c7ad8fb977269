package com.galvalor.sdk.plugin.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Payment management class, holding the shared payment state.
 * */
public class PaymentManager {

    /**
     * Created lazily by getInstance. Both pay paths read activity from it for the dialog and the
     * SDK calls.
     */
    public static PaymentManager instance;

    public Activity activity;
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Get the payment management interface
     *
     * @return instance
     * @see PaymentManager
     **/
    public static PaymentManager getInstance() {
        // double check locking (DCL) singleton.
        if (instance == null) {
            synchronized (PaymentManager.class) {
                if (instance == null) {
                    instance = new PaymentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Parse WeChat order information
     *
     * @param manager manager
     * @param jsonObject data
     * @return {@link WechatOrderInfo}
     * */
    public static WechatOrderInfo parseWechatOrder(PaymentManager manager, JSONObject jsonObject) {
        WechatOrderInfo wechatOrderInfo = null;

        try {
            // optJSONObject returns null when "data" is absent. Reading from it then throws, and
            // the method returns null.
            JSONObject data = jsonObject.optJSONObject("data");

            WechatOrderInfo parsed = new WechatOrderInfo();

            // Null when "wechat_order_info" is missing, and WechatPayment then sends no pay
            // request.
            parsed.wechatOrderInfo = data.optJSONObject("wechat_order_info");
            wechatOrderInfo = parsed;

        } catch (Exception | Error e) {
            // Failures are only printed. Callers see null and report "Server parse error".
            e.printStackTrace();
        }

        return wechatOrderInfo;
    }

    /**
     * Parse Alipay order information
     *
     * @param manager manager
     * @param jsonObject data
     * @return {@link AlipayOrderInfo}
     * */
    public static AlipayOrderInfo parseAlipayOrder(PaymentManager manager, JSONObject jsonObject) {
        AlipayOrderInfo alipayOrderInfo = null;

        try {
            JSONObject data = jsonObject.optJSONObject("data");

            AlipayOrderInfo parsed = new AlipayOrderInfo();

            // optString returns a string even for a missing key, so only a missing "data" object
            // yields null.
            parsed.orderInfo = data.optString("ali_order_info");
            alipayOrderInfo = parsed;

        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return alipayOrderInfo;
    }

}
