package com.bytedance.applog;

import org.json.JSONObject;

/**
 * Stand-in for the analytics SDK's data observer interface.
 */
public interface IDataObserver {
    void onIdLoaded(String deviceId, String installId, String ssId);

    void onRemoteIdGet(boolean changed, String oldDeviceId, String deviceId, String oldInstallId, String installId, String abVersion, String ssId);

    void onAbVidsChange(String vids, String ssId);

    void onRemoteAbConfigGet(boolean configChanged, JSONObject abConfig);

    void onRemoteConfigGet(boolean configChanged, JSONObject launchConfig);
}
