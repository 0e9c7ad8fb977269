/*
 * Wraps android.util.Log so each level is written only when Log.isLoggable allows it for the fixed
 * tag IAPUnion, whatever tag the caller gives; the caller's tag is only appended to the printed
 * tag.
 */
package com.galvalor.sdk.framework.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public final class LogUtil {

    /**
     * 打印verbose级别的日志
     */
    public static void v(String tag, String msg) {
        // With Android's default threshold of INFO, verbose and debug output stays off unless the
        // IAPUnion tag's level is lowered on the device.
        if (!Log.isLoggable("IAPUnion", Log.VERBOSE)) {
            return;
        }
        Log.v("[IAPUnion] : " + tag, msg, null);
    }

    /**
     * 打印debug级别的日志
     */
    public static void d(String tag, String msg) {
        if (!Log.isLoggable("IAPUnion", Log.DEBUG)) {
            return;
        }
        Log.d("[IAPUnion] : " + tag, msg, null);
    }

    /**
     * 打印info级别的日志
     */
    public static void i(String tag, String msg) {
        if (!Log.isLoggable("IAPUnion", Log.INFO)) {
            return;
        }
        Log.i("[IAPUnion] : " + tag, msg);
    }

    /**
     * 打印warn级别的日志
     */
    public static void w(String tag, String msg) {
        if (!Log.isLoggable("IAPUnion", Log.WARN)) {
            return;
        }
        Log.w("[IAPUnion] : " + tag, msg);
    }

    /**
     * 打印error级别的日志
     */
    public static void e(String tag, String msg) {
        // Same as the three-argument form with no throwable.
        e(tag, msg, null);
    }

    /**
     * 打印error级别的日志
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (!Log.isLoggable("IAPUnion", Log.ERROR)) {
            return;
        }
        Log.e("[IAPUnion] : " + tag, msg, tr);
    }
}
