/*
 * Starts a WeChat login. authorize stores the caller's callback, initializes WechatSdk on first
 * use, checks that the WeChat app is installed, and then sends an auth request through the SDK.
 * The answer arrives later through onResult, which passes it to the stored callback. One lazily
 * created instance holds that callback, so a new authorize call replaces any pending one.
 */
package com.galvalor.sdk.plugin.wechat;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galvalor.sdk.plugin.util2.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WechatLogin {

    public static WechatLogin instance;
    public LoginCallback2 callback;
    public final String tag = WechatLogin.class.getSimpleName();
    public Context context;

    public static WechatLogin getInstance() {
        if (instance == null) {
            synchronized (WechatLogin.class) {
                if (instance == null) {
                    instance = new WechatLogin();
                }
            }
        }
        return instance;
    }

    public void authorize(Context context, LoginCallback2 callback) {
        this.callback = callback;
        this.context = context;
        try {
            // An init failure is reported through the callback and stops here, so no request is
            // sent.
            if (!WechatSdk.getInstance().initialized) {
                WechatSdk.getInstance().init(context);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            Logger.debug(tag, "Wechat init failed");
            if (this.callback != null) {
                this.callback.onFailure("Wechat init failed");
            }
            return;
        }
        // Installed means the package has a launch intent; a lookup failure counts as not
        // installed.
        if (!isAppInstalled(this.context, "com.tencent.mm")) {
            callback.onFailure("No wechat app installed");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope, with a fixed state string sent along with the request.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_game_login";
        WechatSdk.getInstance().api.sendReq(req);
        Logger.debug(tag, "send author");
    }

    /**
     * Must come after authorize, since that is the only place callback is set.
     */
    public void onResult(boolean success, String result) {
        if (success) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(result);
        }
    }

    public final boolean isAppInstalled(Context context, String pkgName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getLaunchIntentForPackage(pkgName) != null;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }
}
