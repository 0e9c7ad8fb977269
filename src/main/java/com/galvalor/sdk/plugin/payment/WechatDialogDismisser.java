package com.galvalor.sdk.plugin.payment;

/**
 * Closes a WechatPayment's current progress dialog if it is still showing. It is posted to the
 * main-looper handler so the dismissal happens on the main thread.
 */
public class WechatDialogDismisser implements Runnable{

    public final WechatPayment owner;

    public WechatDialogDismisser(WechatPayment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.progressDialog != null && owner.progressDialog.isShowing()){
            owner.progressDialog.dismiss();
        }
    }
}
