/*
 * Fills the shared device ID cache by querying advertising info; runs as a Runnable.
 */
package com.galvalor.sdk.plugin.deviceid;

import android.content.Context;
import android.text.TextUtils;

import com.galvalor.sdk.plugin.util.SaturnUtils;

public class DeviceIdFetcher implements Runnable {
    public final Context appContext;

    public DeviceIdFetcher(Context context) {
        this.appContext = context;
    }

    @Override
    public void run() {
        // Skips the query while a non-empty ID is cached. A failure stores the fixed zero ID,
        // which is non-empty, so later runs also skip.
        if (appContext != null && TextUtils.isEmpty(DeviceIdCache.deviceId)) {
            try {
                DeviceIdCache.deviceId = SaturnUtils.queryAdvertisingInfo(appContext).value;
            } catch (Exception | Error e) {
                DeviceIdCache.deviceId = "00000000-0000-0000-0000-000000000000";
            }
        }
    }
}
