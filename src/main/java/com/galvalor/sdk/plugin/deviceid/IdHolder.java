/*
 * Carries one ID string; only the value argument is kept.
 */
package com.galvalor.sdk.plugin.deviceid;

/**
 * 封装ID值的对象
 */
public final class IdHolder {
    public final String value;

    public IdHolder(String value, boolean limitTracking) {
        this.value = value;
    }
}
