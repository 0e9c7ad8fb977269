package com.tgcenter.unified.sdk.api;

import android.app.Activity;

/**
 * Stand-in for the anti-addiction centre's start: it keeps the activity its pages are shown on.
 */
public class TGCenter {
    public static Activity activity;

    public static void init(Activity activity, InitConfig config) {
        TGCenter.activity = activity;
    }
}
