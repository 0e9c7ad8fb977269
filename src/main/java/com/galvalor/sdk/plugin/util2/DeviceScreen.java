/*
 * Returns the current display width in pixels from the context's resources.
 */
package com.galvalor.sdk.plugin.util2;

import android.content.Context;

public class DeviceScreen {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
