/*
 * Each init call replaces metaSec with a new MetaSecNormal and forwards the arguments and listener
 * to it. EmbedImpl calls it once, when a report first comes with a context.
 */
package we.studio.embed.metasec;

import android.content.Context;

/**
 * Starts the security SDK once the tracking SDK starts.
 */
public class MetaSecHelper {

    /**
     * EmbedImpl's implementation only logs the two ids.
     */
    public interface OnDeviceIDListener {
        void onIdLoaded(String deviceId, String installId);
    }

    public static MetaSecAdapter metaSec;

    public static void init(Context context, String appId, String channel, OnDeviceIDListener listener) {
        metaSec = new MetaSecNormal();
        metaSec.init(context, appId, channel, listener);
    }
}
