package com.galvalor.sdk.plugin.payment;

/**
 * Alibaba orderInfo object, used to connect backend and alipay
 */
public class AlipayOrderInfo {

    /**
     * Alibaba orderInfo object, used to connect backend and alipay
     *
     * */
    public String orderInfo;
}
