/*
 * Checks the analytics side: MainActivity's report methods and the plugin's requestPay each add
 * one event line to AppLog.events. params turns the first line for an event into a sorted map of
 * its values as text. The last test follows the embed SDK's start, which reports AppLog's device
 * id as w_third_id and to the MSManager the test looks up. It does this only once that id exists,
 * and only once per EmbedImpl instance.
 */
package com.quararex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.bytedance.mobsec.metasec.ml.MSManager;
import com.bytedance.mobsec.metasec.ml.MSManagerUtils;
import com.galvalor.sdk.framework.IAPUnion;
import com.galvalor.sdk.framework.bean.PayInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import we.studio.embed.EmbedImpl;
import we.studio.embed.metasec.MetaSecHelper;

public class TrackingTest extends GameTestBase {

    @Test
    public void mainActivityReportsReachTheAnalytics() throws JSONException {
        activity.reportModooGameMatch();
        activity.reportModooStartPlay("t-1");
        activity.reportModooEndPlay("t-1", "true", "0");
        activity.reportModooAdSceneShow("shop");
        activity.reportModooRewardClick("shop");
        activity.reportModooResourceRequired("gold", "12.5", "buy");
        activity.reportModooResourcesUsed("gold", "3");
        activity.reportModooPayment("o-1", "gold100", "CNY", "6.00");
        // Values arrive as they were passed: amounts stay text such as 12.5 and 6.00, and a report
        // without arguments gives an empty map.
        assertEquals(Map.of(), params("w_game_match"));
        assertEquals(Map.of("task_id", "t-1"), params("w_start_play"));
        assertEquals(Map.of("task_id", "t-1", "is_success", "true", "fail_reason", "0"), params("w_end_play"));
        assertEquals(Map.of("scene", "shop"), params("w_ad_scene_show"));
        assertEquals(Map.of("scene", "shop"), params("w_ad_reward_click"));
        assertEquals(Map.of("resource_type", "gold", "resource_amount", "12.5", "take_type", "buy"), params("w_resource_required"));
        assertEquals(Map.of("resource_type", "gold", "resource_amount", "3"), params("w_resource_used"));
        assertEquals(Map.of("transactionid", "o-1", "productid", "gold100", "currencytype", "CNY", "currencyamount", "6.00"),
                params("w_payment"));
    }

    /**
     * The values of the first event of that name, as text.
     */
    static Map<String, String> params(String event) throws JSONException {
        // Each line is the event name, a space, then a JSON object, for example w_start_play
        // {"task_id":"t-1"}. The substring from event.length() + 1 skips both the name and the
        // space.
        for (String line : AppLog.events) {
            if (line.startsWith(event + " ")) {
                JSONObject json = new JSONObject(line.substring(event.length() + 1));
                // The TreeMap sorts the keys, and Map.equals compares only content, so the key
                // order does not matter in the assertions.
                Map<String, String> values = new TreeMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, json.getString(key));
                }
                return values;
            }
        }
        // The failure message lists every recorded event, which shows what was sent instead.
        throw new AssertionError("no event " + event + " in " + AppLog.events);
    }

    @Test
    public void purchaseRequestFromThePlugin() throws JSONException {
        PayInfo payInfo = new PayInfo();
        payInfo.setOrderId("o-9");
        payInfo.setPropsId("gold100");
        payInfo.setOrderPrice(6f);
        // requestPay is called with a null listener, and only the w_purchase_request event is
        // checked; orderPrice 6f must come out as price "6.00".
        IAPUnion.requestPay(payInfo, null);
        assertEquals(Map.of("orderid", "o-9", "price", "6.00", "propsid", "gold100"), params("w_purchase_request"));
    }

    @Test
    public void startsOnceAndReportsTheDeviceIdWhenItArrives() throws JSONException {
        activity.reportModooGameMatch();
        // the analytics device id is not there yet: nothing is reported for it until it arrives
        assertFalse(appLogHas("w_third_id"));
        assertTrue(MSManagerUtils.get("100001").reports.isEmpty());
        // Idling the main looper lets the device id's arrival run. After that, w_third_id and the
        // embed_sdk_init report appear, carrying AppLog's did and iid.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Map.of("id", AppLog.getDid(), "type", "volc"), params("w_third_id"));
        assertEquals(List.of("embed_sdk_init deviceID=" + AppLog.getDid() + " installID=" + AppLog.getIid()),
                MSManagerUtils.get("100001").reports);
        assertEquals(AppLog.getDid(), MetaSecHelper.metaSec.getDeviceID());

        // A second report builds no new MSManager and reports nothing more. That leaves one report
        // and three events in total: two w_game_match and one w_third_id.
        MSManager first = MSManagerUtils.get("100001");
        activity.reportModooGameMatch();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, MSManagerUtils.get("100001"));
        assertEquals(1, first.reports.size());
        assertEquals(3, AppLog.events.size());

        // on a later start the device id is there at once
        EmbedImpl.instance = null;
        activity.reportModooGameMatch();
        assertNotSame(first, MSManagerUtils.get("100001"));
        assertEquals(first.reports, MSManagerUtils.get("100001").reports);
        assertTrue(AppLog.events.get(3).startsWith("w_third_id "));
    }
}
