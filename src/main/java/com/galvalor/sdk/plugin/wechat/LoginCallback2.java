/*
 * Reports a WeChat login's result string or a failure message.
 */
package com.galvalor.sdk.plugin.wechat;

public interface LoginCallback2 {
    void onSuccess(String result);
    void onFailure(String msg);
}
