/*
 * Static facade the game calls. init must run first: it records the activity in SdkManager,
 * creates the configured plugin and initialises it. Every other method forwards unchanged to that
 * plugin, so before init the static plugin is null and any call throws NullPointerException.
 */
package com.galvalor.sdk.framework;

import android.app.Activity;

import com.galvalor.sdk.framework.bean.PayInfo;
import com.galvalor.sdk.framework.core.SdkManager;
import com.galvalor.sdk.framework.listener.ExitCallback;
import com.galvalor.sdk.framework.listener.IAPPlugin;
import com.galvalor.sdk.framework.listener.LoginCallback;
import com.galvalor.sdk.framework.listener.PayResult;
import com.galvalor.sdk.framework.listener.RealNameResult;
import com.galvalor.sdk.framework.plugin.PluginLoader;
import com.galvalor.sdk.framework.utils.LogUtil;

/**
 * SDK入口：创建iap_config.json中配置的插件，其余接口都交给该插件处理
 */
public class IAPUnion {
    public static final String TAG = "IAPUnion";
    public static IAPPlugin plugin;

    public static void init(Activity activity) {
        LogUtil.d(TAG, "init");
        // The activity is stored before the plugin is created, so anything reading SdkManager's
        // activity during plugin creation or init already sees this one.
        SdkManager.getInstance().activity = activity;
        // A second init replaces the plugin with a newly created one.
        plugin = (IAPPlugin) PluginLoader.createIapPlugin(activity);
        plugin.init(activity);
    }

    public static void realName(Activity activity, RealNameResult realNameResult) {
        plugin.realName(activity, realNameResult);
    }

    public static boolean isLogin() {
        return plugin.isLogin();
    }

    public static boolean isBind() {
        return plugin.isBind();
    }

    public static void loginWithVisitor(LoginCallback loginCallback) {
        plugin.loginWithVisitor(loginCallback);
    }

    public static void loginWithWechat(LoginCallback loginCallback) {
        plugin.loginWithWechat(loginCallback);
    }

    public static void bindWechat(LoginCallback loginCallback) {
        plugin.bindWechat(loginCallback);
    }

    public static void exitGame(ExitCallback exitCallback) {
        plugin.exitGame(exitCallback);
    }

    public static void requestPay(PayInfo payInfo, PayResult payResult) {
        plugin.requestPay(payInfo, payResult);
    }
}
