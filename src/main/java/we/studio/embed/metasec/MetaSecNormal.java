/*
 * Initializes a security manager with the device and install IDs from AppLog and sends scene
 * reports tied to those IDs. init stores the app ID, then initMetaSec builds the manager config
 * from whatever IDs AppLog already holds. Only if that yields no device ID does init register an
 * AppLog observer to pick the IDs up later. reportID is the shared path that stores the IDs,
 * forwards the device ID, sends an "embed_sdk_init" report and notifies the listener.
 */
package we.studio.embed.metasec;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.mobsec.metasec.ml.MSConfig;
import com.bytedance.mobsec.metasec.ml.MSManager;
import com.bytedance.mobsec.metasec.ml.MSManagerUtils;

import org.json.JSONObject;

import we.studio.embed.EmbedLog;
import we.studio.embed.EmbedSDK;

public class MetaSecNormal implements MetaSecAdapter {
    private String mAppId;
    private String mBDDeviceID;
    private String mInstallID;

    private final String TAG = "MetaSecNormal";

    @Override
    public void init(Context context, String appId, String channel, MetaSecHelper.OnDeviceIDListener listener) {
        mAppId = appId;
        initMetaSec(context, channel, listener);
        // This reads the field that reportID set inside initMetaSec, so the observer is added only
        // when AppLog had no device ID at startup.
        if (TextUtils.isEmpty(mBDDeviceID)) {
            initAppLog(context, listener);
        }
    }

    private void initMetaSec(Context context, String channel, MetaSecHelper.OnDeviceIDListener listener) {
        // The fields change only when reportID accepts a non-empty device ID.
        String deviceId = AppLog.getDid();
        String installId = AppLog.getIid();
        EmbedLog.d("initMetaSec, deviceID: " + deviceId + ", installID: " + installId);
        MSConfig msConfig = new MSConfig.Builder(mAppId, channel)
                .setBDDeviceID(deviceId)
                .setClientType(1)
                .setInstallID(installId)
                .build();
        MSManagerUtils.init(context.getApplicationContext(), msConfig);
        reportID(deviceId, installId, listener);
    }

    private void initAppLog(Context context, MetaSecHelper.OnDeviceIDListener listener) {
        // Both ID callbacks route through reportID, so each callback with a non-empty device ID
        // repeats the init report and the listener call.
        AppLog.addDataObserver(new IDataObserver() {

            @Override
            public void onIdLoaded(String deviceId, String installId, String ssId) {
                EmbedLog.d("onIdLoaded: BDDeviceID: " + deviceId + ", InstallID: " + installId);
                reportID(deviceId, installId, listener);
            }

            @Override
            public void onRemoteIdGet(boolean changed, String oldDeviceId, String deviceId, String oldInstallId, String installId, String abVersion, String ssId) {
                EmbedLog.d("onRemoteIdGet: BDDeviceID: " + deviceId + ", InstallID: " + installId);
                reportID(deviceId, installId, listener);
            }

            @Override
            public void onAbVidsChange(String vids, String ssId) {

            }

            @Override
            public void onRemoteAbConfigGet(boolean configChanged, JSONObject abConfig) {

            }

            @Override
            public void onRemoteConfigGet(boolean configChanged, JSONObject launchConfig) {

            }

        });
    }

    private void reportID(String deviceId, String installId, MetaSecHelper.OnDeviceIDListener listener) {
        // A null or empty device ID is dropped entirely, so the install ID is not stored either,
        // even if it is present.
        if (!TextUtils.isEmpty(deviceId)) {
            mBDDeviceID = deviceId;
            mInstallID = installId;
            EmbedSDK.reportWThirdID("volc", deviceId);
            report("embed_sdk_init");
            if (listener != null) {
                listener.onIdLoaded(deviceId, installId);
            }
        }
    }

    @Override
    public void report(String scene) {
        // mAppId is set only by init, so a call made before init just logs an error. Afterwards,
        // the stored IDs are copied onto the manager before every report and may still be null if
        // no ID has been accepted yet.
        if (!TextUtils.isEmpty(mAppId)) {
            EmbedLog.d("report scene: " + scene);
            MSManager msManager = MSManagerUtils.get(mAppId);
            msManager.setBDDeviceID(mBDDeviceID);
            msManager.setInstallID(mInstallID);
            msManager.report(scene);
        } else {
            EmbedLog.e("report scene: " + scene + ", AppId is null");
        }
    }

    @Override
    public String getDeviceID() {
        return mBDDeviceID;
    }

    @Override
    public String getInstallID() {
        return mInstallID;
    }
}
