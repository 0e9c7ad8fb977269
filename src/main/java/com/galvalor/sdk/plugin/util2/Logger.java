/*
 * Writes debug and error logs under "MDSDK_"-prefixed tags, but only when the "MDSDK" tag is
 * loggable at that level.
 */
package com.galvalor.sdk.plugin.util2;

import android.util.Log;

/**
 * 打印日志
 */
public class Logger {
    public static void debug(String label, String msg) {
        if (Log.isLoggable("MDSDK", Log.DEBUG)) {
            Log.d("MDSDK_" + label, msg, null);
        }
    }

    public static void error(String label, String msg) {
        if (Log.isLoggable("MDSDK", Log.ERROR)) {
            Log.e("MDSDK_" + label, msg);
        }
    }
}
