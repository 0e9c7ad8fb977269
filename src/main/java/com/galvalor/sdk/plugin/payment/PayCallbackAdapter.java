package com.galvalor.sdk.plugin.payment;

import com.galvalor.sdk.plugin.wechat.WechatListener;

/**
 * Lets a PaymentCallback receive WeChat results by forwarding WechatListener.onError to the
 * callback's onError with the same code and message.
 */
public class PayCallbackAdapter implements WechatListener {

    public final PaymentCallback owner;

    public PayCallbackAdapter(PaymentCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        owner.onError(errCode, errMsg);
    }
}
