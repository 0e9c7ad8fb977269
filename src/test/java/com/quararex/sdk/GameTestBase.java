/*
 * Gives every test a freshly started app. startGame wipes the static singletons and shared lists
 * that the SDK classes keep, starts a BackendServer on a free port, lets a subclass register
 * device services, then builds MainActivity and waits until a device id is cached. Tests then
 * drive the activity and read the results through awaitMessage, which drains UnityPlayer.messages,
 * through appLogHas over AppLog.events, and through the dialog helpers. stopBackend shuts the
 * server down after each test.
 */
package com.quararex.sdk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bytedance.applog.AppLog;
import com.bytedance.mobsec.metasec.ml.MSManagerUtils;
import com.galvalor.sdk.plugin.deviceid.DeviceIdCache;
import com.galvalor.sdk.plugin.realname.RealNameManager;
import com.galvalor.sdk.plugin.wechat.WechatLogin;
import com.galvalor.sdk.plugin.wechat.WechatSdk;
import com.galvalor.sdk.plugin.wechat.WxResponseHolder;
import com.quararex.host.BackendServer;
import com.quararex.pay.PayControl;
import com.tgcenter.unified.antiaddiction.api.AntiAddiction;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import we.studio.embed.EmbedImpl;

/**
 * Starts the app as Android does (ModooApplication from the manifest, then MainActivity) against
 * the backend stand-in, after clearing the SDKs' process-wide state that Robolectric keeps between
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected BackendServer backend;
    protected MainActivity activity;

    @Before
    public void startGame() throws Exception {
        // These resets come before anything starts, so no object built in an earlier test carries
        // over. The message and event lists are cleared so that awaitMessage, appLogHas and the
        // event checks only see this test's entries.
        RealNameManager.instance = null;
        AntiAddiction.instance = null;
        WechatSdk.instance = null;
        WechatLogin.instance = null;
        WxResponseHolder.instance = null;
        PayControl.instance = null;
        EmbedImpl.instance = null;
        DeviceIdCache.deviceId = null;
        UnityPlayer.messages.clear();
        AppLog.events.clear();
        AppLog.observers.clear();
        AppLog.did = null;
        AppLog.iid = null;
        MSManagerUtils.managers.clear();
        // Port 0 lets the OS pick a free port. start also sets the server URL system property, so
        // the backend must be up before the activity sends any request.
        backend = BackendServer.start(0, RuntimeEnvironment.getApplication());
        // Runs before buildActivity, so a service registered here, such as AdvertisingIdService in
        // DeviceIdTest, can already be found when startup asks for it.
        installOnDevice();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tests begin only once the device id is cached, since the backend finds guest users again
        // by that id.
        waitFor(() -> DeviceIdCache.deviceId != null);
    }

    /**
     * Puts what a test's device has beside the app on it, before MainActivity starts.
     */
    protected void installOnDevice() {
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Runs the main looper until the condition holds, while background requests finish.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of a 10 ms sleep, which is roughly five seconds plus looper time
        // before the test fails. Each round first idles the main looper so that callbacks posted
        // by finished background work run, and only then checks the condition.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * The next message Unity gets for this method, taken off the list.
     */
    protected static String awaitMessage(String method) throws InterruptedException {
        // Messages are stored as llwsdk_callback.Method(argument). For OnPayBack the prefix is
        // llwsdk_callback.OnPayBack( and the text returned is what lies between that prefix and
        // the closing parenthesis, which is cut off.
        String prefix = "llwsdk_callback." + method + "(";
        // A one-element array, because the lambda can only write through an effectively final
        // holder.
        String[] found = new String[1];
        waitFor(() -> {
            // Locks the list itself, since other threads add to it while it is scanned. Removing
            // inside the for-each throws no ConcurrentModificationException because the loop
            // returns right after the removal.
            synchronized (UnityPlayer.messages) {
                for (String message : UnityPlayer.messages) {
                    if (message.startsWith(prefix)) {
                        // Removing the message means a second awaitMessage for the same method
                        // waits for a new message, which PaymentTest relies on when it expects a
                        // resend.
                        UnityPlayer.messages.remove(message);
                        found[0] = message.substring(prefix.length(), message.length() - 1);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    protected static boolean appLogHas(String event) {
        synchronized (AppLog.events) {
            for (String line : AppLog.events) {
                // The trailing space keeps a name that is a prefix of another from matching it;
                // appLogHas("w_purchase") would not match a w_purchase_success line.
                if (line.startsWith(event + " ")) {
                    return true;
                }
            }
            return false;
        }
    }

    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog Robolectric recorded is still showing, so a dismissed
        // dialog never passes.
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /**
     * Fills the anti-addiction centre's real-name page on top and confirms it.
     */
    protected static void fillRealName(String name, String idNumber) {
        // Fields are filled by index, so the name field must come before the ID-number field in
        // the view tree.
        AlertDialog dialog = (AlertDialog) shownDialog();
        List<EditText> fields = new ArrayList<>();
        collectFields(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText(name);
        fields.get(1).setText(idNumber);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets whatever the confirm button posts run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the tree depth-first in child order, so the fields land in the list in layout order.
     */
    private static void collectFields(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectFields(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }
}
