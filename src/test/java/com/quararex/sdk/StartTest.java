/*
 * Checks what app start wires up: the OnSdkInit message and the real-name prompt, and the
 * SaturnPlugin and SaturnApplication that the config picks. It also checks that Application
 * lifecycle calls are passed to IAPApp.appListener, and how PluginLoader and AssetConfigReader
 * react to a missing or incomplete iap_config.json. withConfig builds such configs by writing a
 * one-entry APK to a temp file and serving its AssetManager through a ContextWrapper around the
 * activity. The last test covers the exit, channel and reward-video calls.
 */
package com.quararex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import com.galvalor.sdk.framework.IAPApp;
import com.galvalor.sdk.framework.IAPUnion;
import com.galvalor.sdk.framework.listener.IAppListener;
import com.galvalor.sdk.framework.plugin.AssetConfigReader;
import com.galvalor.sdk.framework.plugin.PluginLoader;
import com.galvalor.sdk.plugin.mdsdk.SaturnApplication;
import com.galvalor.sdk.plugin.mdsdk.SaturnPlugin;
import com.tgcenter.unified.antiaddiction.api.AntiAddiction;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends GameTestBase {

    @Test
    public void startSendsSdkInitThenPromptsForRealName() throws Exception {
        // startGame has already built MainActivity, so this is the first OnSdkInit, with the text
        // true.
        assertEquals("true", awaitMessage("OnSdkInit"));
        assertTrue(IAPUnion.plugin instanceof SaturnPlugin);
        assertEquals("实名认证", shadowOf((AlertDialog) shownDialog()).getTitle());

        // a verified user is not prompted on the next start
        AntiAddiction.getInstance().getUser().verified(30, "player-1");
        shownDialog().dismiss();
        // The second MainActivity runs in the same process with the AntiAddiction instance left in
        // place, so no new prompt opens and the latest dialog is still the dismissed first one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("true", awaitMessage("OnSdkInit"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lifecycleReachesTheConfiguredAppListener() {
        assertTrue(IAPApp.appListener instanceof SaturnApplication);
        // The listener that startup installed is kept and put back in finally, because
        // IAPApp.appListener is static and a later test would otherwise see the replacement.
        IAppListener made = IAPApp.appListener;
        List<String> calls = new ArrayList<>();
        IAPApp.appListener = new IAppListener() {
            public void onProxyAttachBaseContext(Context base) { calls.add("attach"); }
            public void onProxyConfigurationChanged(Configuration newConfig) { calls.add("configuration"); }
            public void onProxyCreate(Application application) { calls.add("create"); }
            public void onProxyTerminate() { calls.add("terminate"); }
        };
        try {
            Application application = RuntimeEnvironment.getApplication();
            application.onConfigurationChanged(new Configuration());
            application.onCreate();
            application.onTerminate();
            // attach is not expected: attachBaseContext already ran when Robolectric created the
            // application, before the listener was swapped.
            assertEquals(List.of("configuration", "create", "terminate"), calls);
        } finally {
            IAPApp.appListener = made;
        }
    }

    @Test
    public void badConfigsGiveNoPlugin() throws Exception {
        // With no iap_config.json in the assets, the name is null and no plugin is made. A null
        // context also gives null.
        Context missing = withConfig(null);
        assertNull(AssetConfigReader.getIapPluginName(missing, "iap_config.json"));
        assertNull(PluginLoader.createIapPlugin(missing));
        assertNull(PluginLoader.createIapPlugin(null));

        Context noKeys = withConfig("{\"sdk_name\":\"saturn\"}");
        // A config without the expected keys gives empty strings rather than null, and an empty
        // class name gives no plugin.
        assertEquals("", AssetConfigReader.getIapPluginName(noKeys, "iap_config.json"));
        assertEquals("", AssetConfigReader.getAppName(noKeys, "iap_config.json"));
        assertNull(PluginLoader.createIapPlugin(noKeys));

        // A class name that cannot be loaded gives null instead of an exception.
        assertNull(PluginLoader.createIapPlugin(withConfig("{\"iap_plugin\":\"com.example.NoSuchPlugin\"}")));
        // a class without the (Activity) constructor
        assertNull(PluginLoader.createIapPlugin(withConfig("{\"iap_plugin\":\"java.lang.Object\"}")));
        // The activity's own assets name SaturnPlugin, so loading from the activity makes one.
        assertSame(SaturnPlugin.class, PluginLoader.createIapPlugin(activity).getClass());
    }

    @Test
    public void exitChannelAndRewardVideo() {
        List<Integer> exits = new ArrayList<>();
        IAPUnion.exitGame(exits::add);
        activity.exitGame();
        // No exit code reaches the listener registered through IAPUnion.exitGame, while
        // isSupportExit still reports true.
        assertTrue(exits.isEmpty());
        assertTrue(activity.isSupportExit());
        assertEquals("official", activity.getChannelName());

        activity.playRewardVideo();
        // Only the presence of a log line under RewardVideoControl is checked.
        assertFalse(ShadowLog.getLogsForTag("RewardVideoControl").isEmpty());
    }

    /**
     * A context whose assets hold only this iap_config.json (none when null).
     */
    private Context withConfig(String json) throws Exception {
        // deleteOnExit removes the temp APK only when the JVM ends, so each call leaves one file
        // behind until then.
        File apk = File.createTempFile("config", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // When json is null the entry has another name, so the assets exist but
            // iap_config.json is missing. String.valueOf then writes the text null, which is never
            // read.
            zip.putNextEntry(new ZipEntry(json == null ? "assets/other.json" : "assets/iap_config.json"));
            zip.write(String.valueOf(json).getBytes("UTF-8"));
            zip.closeEntry();
        }
        AssetManager assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        // The wrapper overrides only getAssets; everything else is passed on to the activity.
        return new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
