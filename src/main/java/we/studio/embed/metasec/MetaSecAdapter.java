/*
 * Implemented by MetaSecNormal, which MetaSecHelper creates and keeps for later calls.
 */
package we.studio.embed.metasec;

import android.content.Context;

/**
 * The security SDK as the tracking SDK uses it.
 */
public interface MetaSecAdapter {
    void init(Context context, String appId, String channel, MetaSecHelper.OnDeviceIDListener listener);

    void report(String scene);

    String getDeviceID();

    String getInstallID();
}
