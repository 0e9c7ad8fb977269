/*
 * Creates the application listener lazily and forwards the Application lifecycle to it.
 * attachBaseContext and onCreate go through getAppListener, which may create it.
 * onConfigurationChanged and onTerminate only reach a listener that already exists. The one static
 * appListener is reused for the rest of the process once it is created.
 */
package com.galvalor.sdk.framework;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.galvalor.sdk.framework.listener.IAppListener;
import com.galvalor.sdk.framework.plugin.AssetConfigReader;
import com.galvalor.sdk.framework.utils.LogUtil;

/**
 * Hands the Application lifecycle on to the IAppListener named by app_name in iap_config.json,
 * created once by reflection.
 */
public class IAPApp {
    public static final String TAG = "IAPApp";
    public static IAppListener appListener;

    public static IAppListener getAppListener(Context context) {
        if (appListener == null) {
            // If the class cannot be loaded, cast or built through an accessible no-argument
            // constructor, the exception is only logged and appListener stays null, so the next
            // attach or create call tries again.
            String appName = AssetConfigReader.getAppName(context, "iap_config.json");
            try {
                appListener = (IAppListener) Class.forName(appName).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                LogUtil.e(TAG, "error : " + e);
            }
        }
        return appListener;
    }

    public static void attachBaseContext(Context base) {
        if (getAppListener(base) != null) {
            appListener.onProxyAttachBaseContext(base);
        }
    }

    public static void onCreate(Application application) {
        if (getAppListener(application) != null) {
            appListener.onProxyCreate(application);
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        if (appListener != null) {
            appListener.onProxyConfigurationChanged(newConfig);
        }
    }

    public static void onTerminate() {
        if (appListener != null) {
            appListener.onProxyTerminate();
        }
    }
}
