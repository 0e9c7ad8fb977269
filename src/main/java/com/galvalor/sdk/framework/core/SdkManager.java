/*
 * Lazily creates one shared instance through double-checked locking. IAPUnion.init writes the game
 * activity into its public activity field before the plugin is made.
 */
package com.galvalor.sdk.framework.core;

import android.app.Activity;

import com.galvalor.sdk.framework.listener.IActivityListener;

/**
 * Process-wide holder of the game activity the plugin is created with.
 */
public class SdkManager {
    public static SdkManager instance;
    public Activity activity;
    public IActivityListener activityListener;

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }
}
