/*
 * Holds the process-wide WeChat API handle. init reads the app ID, creates the API, and registers
 * the app with WeChat. api and appId stay null until init runs, and initialized tells callers
 * whether it has run.
 */
package com.galvalor.sdk.plugin.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatSdk {

    public static WechatSdk instance;
    public IWXAPI api;
    public String appId;
    public boolean initialized;

    public static WechatSdk getInstance() {
        if (instance == null) {
            synchronized (WechatSdk.class) {
                if (instance == null) {
                    instance = new WechatSdk();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The resource is resolved by name from the app's own package at runtime. A missing
        // resource gives 0, and getString then throws.
        int appIdId = context.getResources().getIdentifier("iap_md_wx_app_id", "string", context.getPackageName());
        appId = context.getResources().getString(appIdId);
        api = WXAPIFactory.createWXAPI(context, appId, true);
        // Registers the app ID again whenever WeChat broadcasts its refresh action; the receiver
        // stays registered on the given context.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(appId);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        api.registerApp(appId);
        initialized = true;
    }
}
