/*
 * Writes debug and error lines to logcat, all under one tag.
 */
package we.studio.embed;

import android.util.Log;

public class EmbedLog {
    private static final String TAG = "EmbedSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
