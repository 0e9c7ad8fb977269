package com.galvalor.sdk.plugin.payment;

/**
 * Closes an AlipayPayment's current progress dialog if it is still showing. It is posted to the
 * main-looper handler so the dismissal happens on the main thread.
 */
public class PaymentDialogDismisser implements Runnable{

    public final AlipayPayment owner;

    public PaymentDialogDismisser(AlipayPayment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.progressDialog != null && owner.progressDialog.isShowing()){
            owner.progressDialog.dismiss();
        }
    }
}
