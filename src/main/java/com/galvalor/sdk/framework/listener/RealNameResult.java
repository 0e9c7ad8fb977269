/*
 * Receives the outcome of the check started by IAPUnion.realName.
 */
package com.galvalor.sdk.framework.listener;

/**
 * 实名认证结果回调接口
 */
public interface RealNameResult {
    /**
     * status 1 = adult, 2 = minor
     */
    void onSuccess(int status, int age);

    void onFailed(int code, String message);
}
