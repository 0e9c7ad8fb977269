/*
 * Final wrapper that lets the game's TimeLimitResult travel as a Marker. The callback is fixed at
 * construction and cannot be replaced.
 */
package com.galvalor.sdk.plugin.mdsdk;

import com.galvalor.sdk.framework.listener.TimeLimitResult;
import com.galvalor.sdk.plugin.user.Marker;

/**
 * Holds the game's TimeLimitResult; TimeLimitHandler hands each time limit on to it.
 */
public class SaturnPluginTimeLimitListener implements Marker {
    public final TimeLimitResult callback;

    public SaturnPluginTimeLimitListener(TimeLimitResult callback) {
        this.callback = callback;
    }
}
