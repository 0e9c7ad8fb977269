/*
 * Holds one purchase order: order, product, price, callback address, extra data and the buyer's
 * role, which is passed with a PayResult to IAPPlugin.requestPay. Every field is public and also
 * has a plain getter and setter, so callers can use either, and nothing is checked. The role and
 * VIP fields start at set defaults, while the rest stay null or zero until assigned. toString
 * renders the state as a brace-wrapped key list for logs.
 */
package com.galvalor.sdk.framework.bean;

/**
 * 商品订单信息类
 */
public class PayInfo {
    public String orderId;           // 订单号
    public String productName;       // 商品名称
    public String productDescription;// 商品描述
    /**
     * Amount as a float; the class applies no currency, rounding or sign rule.
     */
    public float orderPrice;  // 订单金额
    public int productNumber; // 商品总数
    public String notifyUrl;  // 支付结果通知url
    public String extInfo;           // 扩展信息
    /**
     * These defaults (1 and "default") are what the order carries when role data is never
     * supplied.
     */
    public int vipLevel = 1; // 会员等级
    public String roleId = "default";               // 角色ID
    public String roleName = "default";             // 角色名称
    public int roleLevel = 1;        // 角色等级

    public String getExtInfo() {
        return extInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public float getOrderPrice() {
        return orderPrice;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductNumber() {
        return productNumber;
    }

    public String getPropsId() {
        return propsId;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    /**
     * Declared after the getters, which Java allows; it is left out of toString.
     */
    public String propsId;           // 道具Id

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderPrice(float orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNumber(int productNumber) {
        this.productNumber = productNumber;
    }

    public void setPropsId(String propsId) {
        this.propsId = propsId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public PayInfo() {
    }

    @Override
    public String toString() {
        // Keys use their own names, not the field names (orderId becomes mOrderNumber, orderPrice
        // becomes mOrderAmount), and values are appended as they are, so with orderId "A1" and
        // orderPrice 6 the text starts {"mOrderNumber":A1 and contains "mOrderAmount":6.0.
        return "{"   +
                "\"mOrderNumber\":" + orderId +
                ",\"mProductName\":" + productName +
                ",\"mProductDescription\":" + productDescription +
                ",\"mOrderAmount\":" + orderPrice +
                ",\"mProductNumber\":" + productNumber +
                ",\"mNotifyUrl\":" + notifyUrl +
                ",\"mExtInfo\":" + extInfo +
                ",\"mVipLevel\":" + vipLevel +
                ",\"mRoleId\":" + roleId +
                ",\"mRoleName\":" + roleName +
                ",\"mRoleLevel\":" + roleLevel +
                "}";
    }
}
