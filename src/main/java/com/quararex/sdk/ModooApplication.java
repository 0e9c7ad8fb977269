/*
 * Forwards four application lifecycle callbacks to IAPApp, each after the matching superclass call
 * and a debug log line.
 */
package com.quararex.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.galvalor.sdk.framework.IAPApp;

public class ModooApplication extends Application {

    private static final String TAG = "ModooApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"onCreate");
        IAPApp.onCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG,"onConfigurationChanged");
        IAPApp.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The superclass call comes first, so the base context is attached before IAPApp receives
        // it.
        super.attachBaseContext(base);
        Log.d(TAG,"attachBaseContext");
        IAPApp.attachBaseContext(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d(TAG,"onTerminate");
        IAPApp.onTerminate();
    }
}
