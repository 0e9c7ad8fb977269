package com.galvalor.sdk.plugin.wechat;

/**
 * Declares no methods; implementing it adds no behavior.
 */
public interface WechatListener {

}
