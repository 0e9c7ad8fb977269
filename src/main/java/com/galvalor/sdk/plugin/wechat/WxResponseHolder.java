/*
 * Shared across activities through getInstance. target is a plain public field, so the last
 * assignment wins and only one payment listener is held at a time.
 */
package com.galvalor.sdk.plugin.wechat;

/**
 * Holds the listener of the current WeChat payment until WeChat answers the entry activities.
 */
public class WxResponseHolder {
    public static WxResponseHolder instance;
    public WechatListener target;

    public static WxResponseHolder getInstance() {
        if (instance == null) {
            synchronized (WxResponseHolder.class) {
                if (instance == null) {
                    instance = new WxResponseHolder();
                }
            }
        }
        return instance;
    }
}
