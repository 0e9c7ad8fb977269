/*
 * Builds the payment plugin named in the assets file iap_config.json by reflection, returning null
 * when any step fails.
 */
package com.galvalor.sdk.framework.plugin;

import android.app.Activity;
import android.content.Context;

import com.galvalor.sdk.framework.core.SdkManager;
import com.galvalor.sdk.framework.utils.LogUtil;

import java.lang.reflect.Constructor;

/**
 * SDK加载工具类
 */
public class PluginLoader {
    /**
     * 读取配置文件并拿到配置的iap插件类名，生成iap插件
     */
    public static Object createIapPlugin(Context context) {
        String className = AssetConfigReader.getIapPluginName(context, "iap_config.json");
        if (className == null) {
            LogUtil.d("a", "error : iap plugin class name is null");
            return null;
        }
        Class pluginClass = null;
        try {
            // An absent iap_plugin key gives "" here, which Class.forName rejects, so that case
            // also returns null.
            pluginClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtil.d("a", "error : " + e);
            return null;
        }
        Object instance = null;
        try {
            // The class needs a constructor with exactly one Activity parameter; SdkManager's
            // activity must be set first or null is passed to it.
            Constructor constructor = pluginClass.getDeclaredConstructor(Activity.class);
            instance = constructor.newInstance(SdkManager.getInstance().activity);
        } catch (Exception e) {
            LogUtil.d("a", "error : " + e);
            e.printStackTrace();
        }
        return instance;
    }
}
