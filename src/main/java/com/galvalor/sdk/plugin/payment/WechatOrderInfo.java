/*
 * Holds the "wechat_order_info" object that parseWechatOrder reads from a backend reply's "data".
 */
package com.galvalor.sdk.plugin.payment;

import org.json.JSONObject;

public class WechatOrderInfo {
    public JSONObject wechatOrderInfo;
}
