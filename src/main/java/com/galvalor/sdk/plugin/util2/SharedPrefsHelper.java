/*
 * Reads and writes string entries in named private SharedPreferences through a lazily created
 * shared instance. Failures are swallowed instead of thrown.
 */
package com.galvalor.sdk.plugin.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

    public static SharedPrefsHelper instance = null;

    public static SharedPrefsHelper getInstance() {
        if (instance == null) {
            synchronized (SharedPrefsHelper.class) {
                if (instance == null) {
                    instance = new SharedPrefsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns "" for a missing key and for any failure, such as a null context, so callers cannot
     * tell the two apart.
     */
    public String getString2(Context context, String preferenceName, String key) {
        try {
            SharedPreferences sharedPreferences = context.getApplicationContext()
                    .getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            return sharedPreferences.getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public void putString(Context context, String preferenceName, String key, String value) {
        try {
            SharedPreferences sharedPreferences = context.getApplicationContext()
                    .getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // commit writes synchronously on the calling thread and its boolean result is ignored.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
