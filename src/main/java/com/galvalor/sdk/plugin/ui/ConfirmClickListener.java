/*
 * Starts payment when the confirm button is tapped. It picks a WeChat or Alipay payment from the
 * dialog's payType, passes the dialog's product, and relays each payment result to the dialog's
 * payCallback. On a success status it also queues an OrderFinishRequest on TaskExecutor to update
 * the order, and only logs how that update turns out. The dialog is dismissed right after pay is
 * called, so the payment callbacks may run after it has closed.
 */
package com.galvalor.sdk.plugin.ui;

import android.content.Context;
import android.view.View;

import com.galvalor.sdk.plugin.payment.AlipayPayment;
import com.galvalor.sdk.plugin.payment.OrderFinishRequest;
import com.galvalor.sdk.plugin.payment.PaymentCallback;
import com.galvalor.sdk.plugin.payment.PaymentManager;
import com.galvalor.sdk.plugin.payment.WechatPayment;
import com.galvalor.sdk.plugin.net.ResultCallback;
import com.galvalor.sdk.plugin.net.TaskExecutor;
import com.galvalor.sdk.plugin.util2.Logger;

public class ConfirmClickListener implements View.OnClickListener {

    public final WithdrawDialog dialog;

    public ConfirmClickListener(WithdrawDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Logger.debug(WithdrawDialog.tag, "start pay : " + dialog.payType);
        // WithdrawMethodAdapter writes payType when it binds the selected row, so it holds the
        // last selected method. It stays 0 until a row is bound, and 0 takes the fallback branch.
        int payType = dialog.payType;
        // 1: 微信, 2: 支付宝, 其他默认走微信
        (payType == 1 ? new WechatPayment() : payType == 2 ? new AlipayPayment() : new WechatPayment()).pay(dialog.product, new PaymentCallback() {
            @Override
            public void onCancel() {
                Logger.debug(WithdrawDialog.tag, "Payment cancel");
                dialog.payCallback.onCancel();
            }

            @Override
            public void onError(int code, String message) {
                Logger.debug(WithdrawDialog.tag, "Payment onFailed: code " + code + ", message " + message);
                dialog.payCallback.onError(code, message);
            }

            @Override
            public void onStatus(int status) {
                Logger.debug(WithdrawDialog.tag, "Payment success");
                // The host callback hears of success before the order update starts. The update's
                // outcome is only logged and never reaches payCallback.
                dialog.payCallback.onStatus(status);
                // 查询并更新订单信息
                PaymentManager paymentManager = PaymentManager.getInstance();
                Context context = dialog.getContext();
                String orderId = dialog.product.orderId;
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onError(int code, String message) {
                        Logger.debug(WithdrawDialog.tag, "Update order info failed : " + code + ", " + message);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Logger.debug(WithdrawDialog.tag, "Update order info success");
                    }
                };
                Logger.debug("i", "queryOrderInfo");
                // The order ID is read from the dialog's product when the success arrives. The
                // update runs on TaskExecutor's executor, not inside this callback.
                TaskExecutor.getInstance().executor.execute(new OrderFinishRequest(paymentManager, context, orderId, callback));
            }
        });
        dialog.dismiss();
    }
}
