/*
 * Runs the Alipay client payment for order info the backend signed and maps the outcome onto
 * PaymentCallback. payV2 blocks until the Alipay flow returns, so AlipayPayment starts this on its
 * own thread. The result map's "resultStatus" decides between onStatus(2) and onError, with "memo"
 * used as the error message.
 */
package com.galvalor.sdk.plugin.payment;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.galvalor.sdk.plugin.util2.Logger;

import java.util.Map;

public class AlipayPayTask implements Runnable{

    public final AlipayPayment owner;
    public final String orderInfo;
    public final PaymentCallback callback;

    public AlipayPayTask(AlipayPayment payment, String orderInfo, PaymentCallback callback) {
        this.owner = payment;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        // PayTask is built on the Activity held by PaymentManager, which has to be assigned before
        // paying.
        PayTask alipay = new PayTask(PaymentManager.getInstance().activity);
        Map<String, String> result = alipay.payV2(orderInfo, true);

        Logger.debug(owner.tag, "orderInfo : " + orderInfo);
        String status = null;
        String memo = null;
        if (result != null) {
            // resultStatus picks the branch below and memo becomes the error message.
            for (String key : result.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    status = result.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = result.get(key);
                }
            }
        }

        if(TextUtils.equals(status, "9000")){
            // 2: paid
            callback.onStatus(2);
        }else{
            // For example, a status of "1234" reaches onError as 1234 with the memo, while a null
            // result or missing status stays -1.
            int code = -1;
            try {
                code = Integer.parseInt(status);
            } catch (Exception | Error e) {
                // keeps -1 when the status is missing or not a number
            }
            callback.onError(code, memo);
        }
    }
}
