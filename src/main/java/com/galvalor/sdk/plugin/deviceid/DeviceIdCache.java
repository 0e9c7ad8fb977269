/*
 * Holds one process-wide device ID in a static field.
 */
package com.galvalor.sdk.plugin.deviceid;

public class DeviceIdCache {
    public static String deviceId;
}
