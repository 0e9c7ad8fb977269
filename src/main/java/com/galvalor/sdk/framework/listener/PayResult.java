/*
 * Reports a payment's outcome: failed with code and message, succeeded, or cancelled.
 */
package com.galvalor.sdk.framework.listener;

/**
 * 支付结果回调接口
 */
public interface PayResult {
    void onFailed(int code, String msg);

    void onSuccess();

    void onCancel();
}
