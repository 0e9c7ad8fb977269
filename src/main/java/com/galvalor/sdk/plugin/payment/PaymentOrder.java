package com.galvalor.sdk.plugin.payment;

/**
 * Order passed to {@link PaymentHandler#pay}.
 * */
public class PaymentOrder {

    /**
     * 支付单号
     * */
    public String orderId;

    /**
     * 商品描述(Remark)
     * */
    public String subject;

    /**
     * 货币金额
     * */
    public float amount;

}
