package com.galvalor.sdk.plugin.payment;

/**
 * Both implementations here return at once and report the outcome through the callback later.
 */
public interface PaymentHandler {

    /**
     * Starts the payment of the given order and reports the result to the callback.
     * */
    public void pay(PaymentOrder order, PaymentCallback callback);
}
