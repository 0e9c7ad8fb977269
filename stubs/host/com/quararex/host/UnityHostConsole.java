/*
 * Unlike on a device, where the main looper runs by itself, the main looper here only runs when
 * tick or settle moves its clock, so the app's posted and delayed work runs between typed lines
 * and not while the console waits for input.
 */
package com.quararex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvalor.sdk.plugin.mdsdk.internal.wxapi.WXEntryActivity;
import com.galvalor.sdk.plugin.mdsdk.internal.wxapi.WXPayEntryActivity;
import com.galvalor.sdk.plugin.wechat.WxResponseHolder;
import com.quararex.sdk.MainActivity;
import com.quararex.sdk.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stand-in for the Unity host: under Robolectric it starts ModooApplication and MainActivity as
 * Android does, with the backend stand-in, then reads typed lines. A line is a MainActivity method
 * with its string arguments, as Unity's scripts call it, or one of the commands in HELP that do
 * what a person or the WeChat app does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHostConsole {

    static final String HELP = String.join("\n",
            "  <method> [args...]      call MainActivity's public method, e.g. login youke, pay {...}",
            "  dialog                  list the views of the dialog on top, numbered",
            "  click <n>               click view n of that list",
            "  type <n> <text>         type text into field n",
            "  wx login <code>         the WeChat app answers a login with this code",
            "  wx login cancel|deny    the WeChat app answers a login with cancel or deny",
            "  wx pay cancel|error     the WeChat app answers a payment with cancel or an error",
            "  screenshot <file.png>   save a picture of the screen (the dialog on top, else the activity)",
            "  help, quit");

    private MainActivity activity;
    /** The real time up to which the main looper's clock has been moved on. */
    private static long clockMillis = System.currentTimeMillis();
    private final List<View> listed = new ArrayList<>();

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(UnityHostConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendServer backend = BackendServer.start(Integer.getInteger("backend.port", 0), RuntimeEnvironment.getApplication());
        System.out.println("backend stand-in on " + backend.url());
        installWechatApp();
        AdvertisingIdService.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        System.out.println("MainActivity started. Commands:\n" + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.print("> ");
        System.out.flush();
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            tick();
            if (line.equals("quit")) {
                break;
            }
            try {
                if (!line.isEmpty()) {
                    command(line);
                }
            } catch (InvocationTargetException e) {
                System.out.println("threw " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle();
            System.out.print("> ");
            System.out.flush();
        }
        backend.stop();
    }

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "help":
                System.out.println(HELP);
                return;
            case "dialog":
                listDialog();
                return;
            case "click":
                dialogViews().get(Integer.parseInt(words[1])).performClick();
                return;
            case "type":
                ((EditText) dialogViews().get(Integer.parseInt(words[1]))).setText(words.length > 2 ? words[2] : "");
                return;
            case "wx":
                wechat(words[1], words[2]);
                return;
            case "screenshot":
                screenshot(words[1]);
                return;
            default:
                call(line);
        }
    }

    /**
     * The method's last argument takes the rest of the line, so a JSON argument may hold spaces.
     */
    private void call(String line) throws Exception {
        String name = line.split("\\s+", 2)[0];
        // Unity picks a Java method by the signature built from its arguments' types, but here a
        // method is picked only by name and by how many words the line splits into, and every
        // argument is passed as a String.
        for (Method method : MainActivity.class.getMethods()) {
            if (!method.getName().equals(name) || method.getDeclaringClass() != MainActivity.class) {
                continue;
            }
            int count = method.getParameterCount();
            String[] parts = line.split("\\s+", count + 1);
            if (parts.length != count + 1) {
                continue;
            }
            Object[] args = new Object[count];
            System.arraycopy(parts, 1, args, 0, count);
            Object result = method.invoke(activity, args);
            if (method.getReturnType() != void.class) {
                System.out.println(result);
            }
            return;
        }
        System.out.println("no MainActivity method " + name + " with those arguments; type help");
    }

    private void wechat(String kind, String answer) {
        if (kind.equals("login")) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = answer.equals("cancel") ? BaseResp.ErrCode.ERR_USER_CANCEL
                    : answer.equals("deny") ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK;
            resp.code = answer;
            Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        } else if (WxResponseHolder.getInstance().target == null) {
            System.out.println("no WeChat payment is waiting for an answer");
        } else if (answer.equals("cancel") || answer.equals("error")) {
            // the WeChat app is a billing service: its stand-in answers unpaid
            PayResp resp = new PayResp();
            resp.errCode = answer.equals("cancel") ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_COMM;
            Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        } else {
            System.out.println("wx pay answers cancel or error");
        }
    }

    /**
     * Puts a launcher entry of the WeChat app on the device, so WechatLogin finds the app that the
     * person plays through the wx commands.
     */
    public static void installWechatApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mm";
        info.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    private static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private List<View> dialogViews() {
        Dialog dialog = topDialog();
        listed.clear();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView());
        }
        return listed;
    }

    private void listDialog() {
        if (dialogViews().isEmpty()) {
            System.out.println("no dialog is shown");
        }
        for (int i = 0; i < listed.size(); i++) {
            View view = listed.get(i);
            StringBuilder text = new StringBuilder("  [" + i + "] " + view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                text.append(" ").append(view.getResources().getResourceEntryName(view.getId()));
            }
            if (view instanceof TextView) {
                text.append(" \"").append(((TextView) view).getText()).append("\"");
                CharSequence hint = ((TextView) view).getHint();
                text.append(hint == null ? "" : " hint \"" + hint + "\"");
            }
            if (view.hasOnClickListeners()) {
                text.append(" (clickable)");
            }
            if (view.getId() == R.id.saturn_withdraw_item_status) {
                text.append(view.isEnabled() ? " (chosen)" : " (not chosen)");
            }
            System.out.println(text);
        }
    }

    private void collect(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean shows = view instanceof EditText || view instanceof TextView && ((TextView) view).length() > 0;
        if (shows || view instanceof ImageView || view.hasOnClickListeners()) {
            listed.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void screenshot(String file) throws Exception {
        Dialog dialog = topDialog();
        View view = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /**
     * Runs what the main looper holds while the backend requests finish on their threads.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            tick();
            Thread.sleep(100);
        }
        tick();
    }

    /**
     * Moves the main looper's clock on by the real time that passed since the last tick and runs
     * what has come due, so the app's delayed posts run as time passes for the person.
     */
    private static void tick() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clockMillis));
        clockMillis = now;
    }
}
