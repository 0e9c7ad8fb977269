/*
 * IAPApp creates the implementation by reflection, so it needs an accessible no-argument
 * constructor, and IAPApp forwards each lifecycle step to it.
 */
package com.galvalor.sdk.framework.listener;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application生命周期回调接口，类名配置在iap_config.json的app_name中
 */
public interface IAppListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyCreate(Application application);

    void onProxyTerminate();
}
