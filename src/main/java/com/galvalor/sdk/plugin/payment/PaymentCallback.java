package com.galvalor.sdk.plugin.payment;

/**
 * Payment result callback, passed to {@link PaymentHandler#pay}.
 *
 * If the status of the payment has changed, then {@link PaymentCallback#onStatus(int)} will be invoked.
 * If an error occurs during the payment, {@link PaymentCallback#onError(int, String)} will be invoked.
 * */
public interface PaymentCallback {

    void onCancel();
    void onError(int code, String message);
    /**
     * The Alipay path reports a successful payment here as status 2. Errors carry server, SDK or
     * -2001 codes.
     */
    void onStatus(int status);

}
