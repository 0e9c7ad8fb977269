/*
 * Starts a WeChat payment by showing a progress dialog and fetching prepay parameters through
 * WechatOrderRequest on TaskExecutor's executor. On success it closes the dialog and sends a
 * PayReq through the WeChat SDK. Before sending, it routes the WeChat response to the caller by
 * placing a PayCallbackAdapter in the shared WxResponseHolder, and it initializes WechatSdk with
 * PaymentManager's activity if needed. Backend errors go straight to the caller's PaymentCallback.
 */
package com.galvalor.sdk.plugin.payment;

import android.app.Activity;
import android.content.Context;

import com.modoo.iap.plugin.mdsdk.R;
import com.galvalor.sdk.plugin.realname.RealNameManager;
import com.galvalor.sdk.plugin.util2.Logger;
import com.galvalor.sdk.plugin.net.ResultCallback;
import com.galvalor.sdk.plugin.net.TaskExecutor;
import com.galvalor.sdk.plugin.wechat.WechatSdk;
import com.galvalor.sdk.plugin.wechat.WxResponseHolder;
import com.galvalor.sdk.plugin.ui.ProgressDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;

/**
 * WeChat payment, to achieve the payment interface.
 * */
public class WechatPayment implements PaymentHandler {

    /**
     * Replaced on every pay call; WechatDialogDismisser reads this field when it runs, so it
     * closes whichever dialog is current.
     */
    public ProgressDialog progressDialog;

    @Override
    public void pay(final PaymentOrder order, final PaymentCallback callback) {

        progressDialog = new ProgressDialog(PaymentManager.getInstance().activity).setTip(R.string.saturn_pay_progress);
        progressDialog.show();

        PaymentManager manager = PaymentManager.getInstance();
        Context context = RealNameManager.getInstance().context;
        String orderId = order.orderId;
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onError(int code, String message) {
                // Posted to the main-looper handler so the dialog closes on the main thread, while
                // the caller hears of the error immediately on the delivering thread.
                PaymentManager.getInstance().handler.post(new WechatDialogDismisser(WechatPayment.this));
                callback.onError(code, message);
            }

            @Override
            public void onSuccess(Object obj) {
                // WechatOrderRequest only ever passes a WechatOrderInfo to onSuccess, so the cast
                // holds.
                WechatOrderInfo wechatOrderInfo = (WechatOrderInfo) obj;
                PaymentManager.getInstance().handler.post(new WechatDialogDismisser(WechatPayment.this));
                // The adapter is only installed and the request only sent when the reply carried a
                // "wechat_order_info" object.
                if (wechatOrderInfo.wechatOrderInfo != null) {
                    WxResponseHolder holder = WxResponseHolder.getInstance();
                    Activity activity = PaymentManager.getInstance().activity;
                    // A later payment overwrites this shared target, so only the most recent
                    // callback is reachable through the holder.
                    holder.target = new PayCallbackAdapter(callback);

                    // The SDK is set up lazily on the first payment, using the activity held by
                    // PaymentManager.
                    if (!WechatSdk.getInstance().initialized) {
                        WechatSdk.getInstance().init(activity);
                    }
                    PayReq request = new PayReq();

                    try {
                        JSONObject json = wechatOrderInfo.wechatOrderInfo;
                        // Keys follow the backend's lower-case field names, and the opt getters
                        // return defaults for missing keys instead of throwing.
                        request.appId = json.optString("appid");
                        request.partnerId = json.optString("partnerid");
                        request.prepayId = json.optString("prepayid");
                        request.packageValue = json.optString("package");
                        request.nonceStr = json.optString("noncestr");
                        // The number is sent as text, e.g. a timestamp of 12345 becomes "12345"
                        // and a missing one becomes "0".
                        request.timeStamp = String.valueOf(json.optLong("timestamp"));
                        request.sign = json.optString("sign");

                        WechatSdk.getInstance().api.sendReq(request);

                    } catch (Error | Exception e) {
                        e.printStackTrace();
                        // Reports through the same adapter the WeChat response would use, so the
                        // caller's onError gets -1.
                        holder.target.onError(-1, "PARSE ERROR FROM SERVER");
                    }
                }
            }
        };

        // query the WeChat order info from the backend
        Logger.debug("i", "queryOrderInfo");
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        WechatOrderRequest request = new WechatOrderRequest(manager, context, orderId, resultCallback);
        taskExecutor.executor.execute(request);
    }
}
