/*
 * Implements the host framework's application lifecycle hooks: attaching the base context,
 * configuration changes, creation and termination. Every hook only writes a debug log line under
 * TAG, and the class keeps no state, so the order of calls does not matter.
 */
package com.galvalor.sdk.plugin.mdsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.galvalor.sdk.framework.listener.IAppListener;
import com.galvalor.sdk.framework.utils.LogUtil;

public class SaturnApplication implements IAppListener{
    public static final String TAG = SaturnApplication.class.getSimpleName();

    @Override
    public void onProxyAttachBaseContext(Context base) {
        LogUtil.d(TAG, "onProxyAttachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        LogUtil.d(TAG, "onProxyConfigurationChanged");
    }

    @Override
    public void onProxyCreate(Application application) {
        LogUtil.d(TAG, "onProxyCreate");
    }

    @Override
    public void onProxyTerminate() {
        LogUtil.d(TAG, "onProxyTerminate");
    }
}
