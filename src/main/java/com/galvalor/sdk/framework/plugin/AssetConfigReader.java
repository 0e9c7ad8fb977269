/*
 * Reads a JSON file from the app's assets and returns one string setting from it: the app name or
 * the plugin class name. Both lookups read the whole file through readAssetFile, parse it, and log
 * sdk_name alongside the wanted key. They return null when the input, the read or the parse fails,
 * but an empty string when the key is absent.
 */
package com.galvalor.sdk.framework.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galvalor.sdk.framework.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class AssetConfigReader {

    /**
     * 读取assets中的配置文件，获取app名称
     */
    public static String getAppName(Context context, String pluginList) {
        String sdkName = "";
        String appName = "";
        // An unusable input returns null without reading anything.
        boolean isInvalid = TextUtils.isEmpty(pluginList) || context == null;
        if (isInvalid) return null;
        try {
            String jsonText = readAssetFile(context, pluginList);
            JSONObject jsonObject = new JSONObject(jsonText);
            // optString with a default means a missing key yields "", so only a failure yields
            // null.
            sdkName = jsonObject.optString("sdk_name", "");
            appName = jsonObject.optString("app_name", "");
            LogUtil.d("b", "sdkName : " + sdkName);
            LogUtil.d("b", "appName : " + appName);
        } catch (Error | Exception e) {
            Log.d("b", "error : " + e);
            return null;
        }
        return appName;
    }

    /**
     * Returns the file's full text, or null for an empty name or any failure, including a null
     * context or a missing asset.
     */
    public static String readAssetFile(Context context, String fileName) {
        if(TextUtils.isEmpty(fileName)) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            InputStream in = context.getAssets().open(fileName);
            byte[] buffer = new byte[1024];
            int readBytes = in.read(buffer);
            // read gives -1 at end of stream, which ends the loop; each chunk is at most 1024
            // bytes.
            while (readBytes > 0) {
                // The bytes are decoded once, at the end, with the platform default charset.
                bos.write(buffer, 0, readBytes);
                readBytes = in.read(buffer);
            }
            in.close();
        } catch (Exception e) {
            Log.e("b", "parse plugin failed: " + e.toString());
            return null;
        }
        return bos.toString();
    }

    /**
     * 读取iap配置文件，获取所需的iap插件类名
     */
    public static String getIapPluginName(Context context, String pluginList) {
        String sdkName = "";
        String iapPlugin = "";
        boolean isInvalid = TextUtils.isEmpty(pluginList) || context == null;
        if (isInvalid) return null;
        try {
            String jsonText = readAssetFile(context, pluginList);
            JSONObject jsonObject = new JSONObject(jsonText);
            sdkName = jsonObject.optString("sdk_name", "");
            iapPlugin = jsonObject.optString("iap_plugin", "");
            LogUtil.d("b", "sdkName : " + sdkName);
            LogUtil.d("b", "iapPluginName : " + iapPlugin);
        } catch (Error | Exception e) {
            Log.d("b", "error : " + e);
            return null;
        }
        return iapPlugin;
    }
}
