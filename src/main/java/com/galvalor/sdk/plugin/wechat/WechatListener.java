package com.galvalor.sdk.plugin.wechat;

/**
 * Receives the WeChat errors of a payment.
 */
public interface WechatListener {
    void onError(int errCode, String errMsg);

}
