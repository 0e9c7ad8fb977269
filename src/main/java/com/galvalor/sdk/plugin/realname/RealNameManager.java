/*
 * Holds real-name verification state for the SDK as a lazily created singleton. The state is the
 * current age, status and player id, plus the context and listener set by other code. Age, status
 * and id are read first from fields and then from the "saturn_sp_real_name" preferences, which
 * RealNameVerifyCallback writes after a successful check. The app id, channel and WeChat app id
 * come from string resources found by name. Those lookups require context to be set first.
 */
package com.galvalor.sdk.plugin.realname;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.galvalor.sdk.plugin.user.Marker;
import com.galvalor.sdk.plugin.util.SaturnUtils;
import com.galvalor.sdk.plugin.util2.Logger;
import com.galvalor.sdk.plugin.util2.SharedPrefsHelper;

import org.json.JSONObject;

public class RealNameManager {
    public static RealNameManager instance;
    public Context context;
    public String playerId;
    public Marker timeLimitListener;
    /**
     * Zero means unknown, and the getters then fall back to stored preferences.
     */
    public int age = 0;
    /**
     * Values are 1 for adult and 2 for minor, as written by RealNameVerifyCallback; 0 means not
     * yet known.
     */
    public int status = 0;
    /**
     * Bound to the main looper, so tasks posted here, such as verification retries, run on the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public int getAge() {
        if (age > 0) {
            return age;
        }
        // The stored value is returned but not copied into the field. Each call made while the
        // field is 0 reads preferences again, and any failure yields 0.
        int age = 0;
        try {
            age = context.getApplicationContext().getSharedPreferences("saturn_sp_real_name", Context.MODE_PRIVATE).getInt("age", 0);
        } catch (Exception e) {
            // fall back to 0
        }
        return age;
    }

    public int getStatus() {
        // A stored 2 (minor) is kept in the field, so later calls skip the preferences read.
        if (status <= 0) {
            int stored = 0;
            try {
                stored = context.getApplicationContext().getSharedPreferences("saturn_sp_real_name", Context.MODE_PRIVATE).getInt("status", 0);
            } catch (Exception e) {
                // fall back to 0
            }
            status = stored;
        }
        // Only 1 maps to 1; a minor's 2 and an unknown 0 both map to 0. For example, stored status
        // 2 gives field 2 and returns 0.
        return status == 1 ? 1 : 0;
    }

    public static RealNameManager getInstance() {
        // Double-checked locking makes only one thread create the instance, while later calls skip
        // the lock.
        if (instance == null) {
            synchronized (RealNameManager.class) {
                if (instance == null) {
                    instance = new RealNameManager();
                }
            }
        }
        return instance;
    }

    public String getAppId() {
        if (context == null) {
            Logger.error("e", "Please invoke init first !!!!!");
            throw new AndroidRuntimeException("Modoo iap sdk not initiated");
        }
        String appId;
        try {
            // getIdentifier returns 0 when the resource is missing, so getString(0) then throws.
            // The catch turns that into the configuration error below.
            int id = context.getResources().getIdentifier("iap_md_app_id", "string", context.getPackageName());
            appId = context.getString(id);
        } catch (Exception | Error e) {
            throw new AndroidRuntimeException("Make sure iap_md_app_id is set in build.gradle");
        }
        return appId;
    }

    public String getChannel() {
        if (context == null) {
            Logger.error("e", "Please invoke init first !!!!!");
            throw new AndroidRuntimeException("Modoo iap sdk not initiated");
        }
        String channel;
        try {
            int id = context.getResources().getIdentifier("iap_md_channel", "string", context.getPackageName());
            channel = context.getString(id);
        } catch (Exception | Error e) {
            throw new AndroidRuntimeException("Make sure iap_md_channel is set in build.gradle");
        }
        return channel;
    }

    public String getPlayerId() {
        if (!TextUtils.isEmpty(playerId)) {
            return playerId;
        }
        // The result is cached in the field, so later calls skip preferences unless the stored id
        // is empty.
        playerId = SharedPrefsHelper.getInstance().getString2(context, "saturn_sp_real_name", "id");
        return playerId;
    }

    public String getCachedPlayerId() {
        String playerId = null;
        // Reads the player id from the saved user-info JSON rather than from the real-name
        // preferences. It returns "" when there is no saved data or the JSON fails to parse.
        // optString also gives "" when the "id" key is missing.
        String lastUserData = SaturnUtils.loadUserInfo(context);
        if (!TextUtils.isEmpty(lastUserData)) {
            try {
                JSONObject json = new JSONObject(lastUserData);
                playerId = json.optString("id");
            } catch (Exception | Error e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
        return playerId;
    }

    public String getWxAppId() {
        if (context == null) {
            Logger.error("e", "Please invoke init first !!!!!");
            throw new AndroidRuntimeException("Modoo iap sdk not initiated");
        }
        String wxAppId;
        try {
            int id = context.getResources().getIdentifier("iap_md_wx_app_id", "string", context.getPackageName());
            wxAppId = context.getString(id);
        } catch (Exception | Error e) {
            throw new AndroidRuntimeException("Make sure iap_md_wx_app_id is set in build.gradle");
        }
        return wxAppId;
    }
}
