/*
 * Exercises real-name verification through the anti-addiction dialog that startup shows.
 * fillRealName types in a name and a generated ID number, and the tests check what RealNameManager
 * and the saturn_sp_real_name preferences then hold and how the age decides the status. They also
 * check how failures are logged and the check is reopened, and how a minor's time limit reaches a
 * registered callback. The age-tip and agreement pages are opened too, and their titles and log
 * lines are read from ShadowLog.
 */
package com.quararex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.galvalor.sdk.framework.IAPUnion;
import com.galvalor.sdk.plugin.realname.RealNameManager;
import com.tgcenter.unified.antiaddiction.api.AntiAddiction;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class RealNameTest extends GameTestBase {

    /** an ID number whose holder was born on that day */
    private static String idNumber(LocalDate birth) {
        // Six fixed leading digits, then the birth date as yyyyMMdd, then four fixed characters.
        // Only the date part varies between tests.
        return "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123X";
    }

    @Test
    public void realNameStoresAgeStatusAndPlayerId() throws Exception {
        assertFalse(activity.isRealName());
        assertFalse(activity.isReadyLogin());
        // Thirty years ago today gives an age of exactly 30, which the checks below expect in both
        // the preferences and the manager.
        fillRealName("张三", idNumber(LocalDate.now().minusYears(30)));

        SharedPreferences prefs = activity.getSharedPreferences("saturn_sp_real_name", Context.MODE_PRIVATE);
        RealNameManager manager = RealNameManager.getInstance();
        assertEquals(30, prefs.getInt("age", 0));
        assertEquals(1, prefs.getInt("status", 0));
        // The stored id must be the anti-addiction centre's player id, the same value getPlayerId
        // returns below.
        assertEquals(AntiAddiction.getInstance().getUser().getPlayerId(), prefs.getString("id", ""));
        assertEquals(30, manager.age);
        assertEquals(prefs.getString("id", ""), manager.getPlayerId());
        assertTrue(activity.isRealName());
        assertTrue(activity.isReadyLogin());

        // a later guest login sends the stored identity
        activity.login("youke");
        String userId = new JSONObject(awaitMessage("OnLoginBack")).getString("userId");
        // answerUser copies user_age and is_auth from a request that has is_auth, so finding 30
        // and true here shows that the stored identity was sent.
        assertEquals(30, backend.users.get(userId).getInt("user_age"));
        assertTrue(backend.users.get(userId).getBoolean("is_auth"));
    }

    @Test
    public void statusIsOneFromEighteenAndTwoBelow() {
        // A person who turns 18 today counts as an adult: status 1.
        fillRealName("张三", idNumber(LocalDate.now().minusYears(18)));
        assertEquals(1, RealNameManager.getInstance().status);
        assertEquals(1, RealNameManager.getInstance().getStatus());

        // realName reopens the check, so a second identity can replace the first.
        activity.realName();
        // Born one day after the date 18 years ago, this person is still 17, so status 2 and
        // getAge 17.
        fillRealName("李四", idNumber(LocalDate.now().minusYears(18).plusDays(1)));
        assertEquals(2, RealNameManager.getInstance().status);
        assertEquals(17, RealNameManager.getInstance().getAge());
        // a minor does not count as status 1
        assertEquals(0, RealNameManager.getInstance().getStatus());
    }

    @Test
    public void failureReportsAndOpensTheCheckAgainOneSecondLater() {
        Dialog prompt = shownDialog();
        // An empty ID number fails with ERROR_BAD_ID_NUMBER; nothing is stored and the prompt
        // closes.
        fillRealName("张三", "");
        assertFalse(activity.isRealName());
        assertEquals(0, RealNameManager.getInstance().status);
        assertTrue(logged("MainActivity", "RealName: code : " + AntiAddiction.ERROR_BAD_ID_NUMBER));
        assertFalse(prompt.isShowing());

        // At 900 ms the old prompt is still the latest dialog. After 200 ms more, past one second
        // in all, a new prompt has opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertSame(prompt, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotSame(prompt, shownDialog());
        assertTrue(AntiAddiction.getInstance().autoShowTimeLimitPage);

        // An empty name is reported as ERROR_EMPTY_NAME even when the ID number is valid.
        fillRealName("", idNumber(LocalDate.now().minusYears(30)));
        assertTrue(logged("MainActivity", "RealName: code : " + AntiAddiction.ERROR_EMPTY_NAME));
    }

    @Test
    public void timeLimitOfAMinorReachesTheRegisteredResult() {
        // with no listener, realName turns the centre's own limit page on
        AntiAddiction.getInstance().setAutoShowTimeLimitPage(false);
        activity.realName();
        assertTrue(AntiAddiction.getInstance().autoShowTimeLimitPage);

        List<String> limits = new ArrayList<>();
        // Registering a callback turns the centre's own page off, and a later realName leaves it
        // off, so limits go only to the callback.
        IAPUnion.plugin.registerTimeLimitCallback((left, reason) -> limits.add(left + "/" + reason));
        assertFalse(AntiAddiction.getInstance().autoShowTimeLimitPage);
        activity.realName();
        assertFalse(AntiAddiction.getInstance().autoShowTimeLimitPage);

        fillRealName("李四", idNumber(LocalDate.now().minusYears(12)));
        // A 12-year-old gets exactly one callback, with the minor daily allowance in seconds and
        // reason 1, joined here as left/reason.
        assertEquals(List.of(AntiAddiction.MINOR_DAILY_SECONDS + "/1"), limits);
    }

    @Test
    public void ageTipsOpenAndClose() {
        // Startup's real-name prompt is dismissed first, so that the next shownDialog is the
        // age-tip page.
        shownDialog().dismiss();
        activity.ageTip();
        AlertDialog tips = (AlertDialog) shownDialog();
        assertEquals("适龄提示", shadowOf(tips).getTitle());
        assertTrue(logged("MainActivity", "onAgeTipsOpen"));
        assertFalse(logged("MainActivity", "onAgeTipsClose"));
        // Closing is logged only after the positive button is pressed and the looper has run.
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("MainActivity", "onAgeTipsClose"));
    }

    @Test
    public void agreementPagesShowTheirOwnPage() {
        activity.showUserProtocolDetail();
        assertEquals("用户协议", shadowOf((AlertDialog) shownDialog()).getTitle());
        activity.showPrivacyPolicyDetail();
        assertEquals("隐私政策", shadowOf((AlertDialog) shownDialog()).getTitle());
    }

    private static boolean logged(String tag, String text) {
        // Matches log lines for the tag that start with the text; an exact match is not needed.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }
}
