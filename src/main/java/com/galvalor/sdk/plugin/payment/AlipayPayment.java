/*
 * Starts an Alipay payment by showing a progress dialog and fetching signed order info through
 * AlipayOrderRequest on TaskExecutor's executor. On success it closes the dialog and hands the
 * order info to AlipayPayTask on a new thread. Backend errors go straight to the caller's
 * PaymentCallback, and AlipayPayTask reports the Alipay results.
 */
package com.galvalor.sdk.plugin.payment;

import android.content.Context;

import com.modoo.iap.plugin.mdsdk.R;
import com.galvalor.sdk.plugin.realname.RealNameManager;
import com.galvalor.sdk.plugin.util2.Logger;
import com.galvalor.sdk.plugin.net.ResultCallback;
import com.galvalor.sdk.plugin.net.TaskExecutor;
import com.galvalor.sdk.plugin.ui.ProgressDialog;

public class AlipayPayment implements PaymentHandler {

    /**
     * Replaced on every pay call; PaymentDialogDismisser reads this field when it runs, so it
     * closes whichever dialog is current.
     */
    public ProgressDialog progressDialog;
    /**
     * Log tag that AlipayPayTask uses for its debug output.
     */
    public final String tag = AlipayPayment.class.getSimpleName();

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
                // Dismissal is posted to the main-looper handler so it runs on the main thread
                // whatever thread delivers the result, while the caller's onError is called right
                // away on the delivering thread.
                PaymentManager.getInstance().handler.post(new PaymentDialogDismisser(AlipayPayment.this));
                callback.onError(code, message);
            }

            @Override
            public void onSuccess(Object obj) {
                // AlipayOrderRequest only ever passes an AlipayOrderInfo to onSuccess, so the cast
                // holds.
                AlipayOrderInfo alipayOrderInfo = (AlipayOrderInfo) obj;
                PaymentManager.getInstance().handler.post(new PaymentDialogDismisser(AlipayPayment.this));
                String orderInfo = alipayOrderInfo.orderInfo;
                AlipayPayTask payTask = new AlipayPayTask(AlipayPayment.this, orderInfo, callback);
                // Runs on a new thread because payV2 blocks, and the dialog is already scheduled
                // to close before the Alipay screen takes over.
                new Thread(payTask).start();
            }
        };

        // query the Alipay order info from the backend
        Logger.debug("i", "queryOrderInfo");
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        AlipayOrderRequest request = new AlipayOrderRequest(manager, context, orderId, resultCallback);
        taskExecutor.executor.execute(request);
    }
}
