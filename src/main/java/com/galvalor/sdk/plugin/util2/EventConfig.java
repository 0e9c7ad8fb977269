/*
 * Supplies an event name and id from the shared preferences file "iap_mdsdk_event_info_path",
 * falling back to a Base64-encoded JSON asset. initEventInfo copies both values from the asset
 * only when both are non-empty. getEventValue reads a key and runs initEventInfo once on a miss.
 * It then reads the key again.
 */
package com.galvalor.sdk.plugin.util2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class EventConfig {
    public static Context appContext;

    public static void initEventInfo(Context context) {
        if (context == null) {
            return;
        }

        String eventName = SharedPrefsHelper.getInstance().getString2(context,
                "iap_mdsdk_event_info_path", "rich_ox_event_name");
        String eventId = SharedPrefsHelper.getInstance().getString2(context,
                "iap_mdsdk_event_info_path", "rich_ox_event_id");

        // When both values are already cached the asset is not read again, even if the caller
        // wanted some other key.
        if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(eventName)) {
            Logger.debug("ConfHelper", "Already got the event info");
            return;
        }
        Logger.debug("ConfHelper", "Parse the event info from assets");

        String base64Str = AssetReader.readAsset(context, "iap_mdsdk_event_info.json");
        // A missing asset yields "", which decodes to an empty string and then fails JSON parsing
        // in the try below.
        byte[] base64Data = Base64.decode(base64Str, Base64.NO_WRAP);
        // Kept as "err" only if UTF-8 is unsupported, which then fails JSON parsing.
        String eventInfo = "err";
        try {
            eventInfo = new String(base64Data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(eventInfo);

            eventName = jsonObject.optString("rich_ox_event_name", "");
            eventId = jsonObject.optString("rich_ox_event_id", "");
            // Nothing is stored unless both values are present, so one value is never cached
            // without the other.
            if (TextUtils.isEmpty(eventName)) return;
            if (TextUtils.isEmpty(eventId)) return;

            SharedPrefsHelper.getInstance().putString(context,
                    "iap_mdsdk_event_info_path",
                    "rich_ox_event_name", eventName);
            SharedPrefsHelper.getInstance().putString(context,
                    "iap_mdsdk_event_info_path",
                    "rich_ox_event_id", eventId);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the key is still missing after the reload attempt, so later calls retry the
     * reload.
     */
    public static String getEventValue(Context context, String key) {
        String value = SharedPrefsHelper.getInstance().getString2(context,
                "iap_mdsdk_event_info_path", key);
        if (TextUtils.isEmpty(value)) {
            initEventInfo(context);
            value = SharedPrefsHelper.getInstance().getString2(context,
                    "iap_mdsdk_event_info_path", key);
        }
        return value;
    }
}
