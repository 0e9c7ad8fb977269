/*
 * Drives a payment from MainActivity.pay through the WithdrawDialog, which shows the order and
 * lets the user pick WeChat (payType 1) or Alipay (payType 2). The tests follow it to the
 * OnPayBack message Unity receives, the AppLog tracking events and the order record on the
 * BackendServer. WeChat's result is injected by calling WXPayEntryActivity.onResp with a PayResp
 * the test builds, while Alipay cannot be reached and yields a failure code. Refusals, cancels and
 * HTTP errors are each checked to reach Unity and to close the progress dialog.
 */
package com.quararex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.galvalor.sdk.plugin.mdsdk.internal.wxapi.WXPayEntryActivity;
import com.galvalor.sdk.plugin.ui.ProgressDialog;
import com.galvalor.sdk.plugin.ui.WithdrawDialog;
import com.galvalor.sdk.plugin.util.SaturnUtils;
import com.galvalor.sdk.plugin.wechat.WxResponseHolder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PaymentTest extends GameTestBase {

    /**
     * orderPrice 6 is expected to appear as currencyamount "6.00" in w_payment, and propsId as the
     * propsid of w_purchase_success.
     */
    private static final String ORDER = "{\"orderId\":\"o-1\",\"productName\":\"Gold\",\"productDescription\":\"100 gold\","
            + "\"orderPrice\":6,\"productNumber\":1,\"propsId\":\"gold100\"}";

    private void loginAsGuest() throws Exception {
        activity.login("youke");
        // Waiting for OnLoginBack makes sure the backend knows the user before any order is
        // placed, since orderApply refuses an unknown user_id with 1002.
        awaitMessage("OnLoginBack");
    }

    private WithdrawDialog pay(String json) {
        activity.pay(json);
        // Idles the main looper first, so that a dialog posted by pay is on screen before
        // shownDialog checks for it.
        waitForIdle();
        return (WithdrawDialog) shownDialog();
    }

    /**
     * Confirms WeChat in the dialog and answers as the WeChat app would: a paid answer comes only
     * from here.
     */
    private void payByWechat(int errCode) throws Exception {
        pay(ORDER).confirmView.performClick();
        // The PayResp is delivered only once the SDK has set a target in WxResponseHolder. This
        // matches the real flow, in which a WeChat reply can only come after the order has
        // started.
        waitFor(() -> WxResponseHolder.getInstance().target != null);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The WeChat app would open WXPayEntryActivity with its result; here one is created and
        // onResp is called on it directly.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void wechatPaymentEndToEnd() throws Exception {
        loginAsGuest();
        payByWechat(BaseResp.ErrCode.ERR_OK);
        assertEquals("{\"code\":0,\"orderId\":\"o-1\"}", awaitMessage("OnPayBack"));
        assertEquals(Map.of("transactionid", "o-1", "paymenttype", "weixinpay", "currencytype", "CNY", "currencyamount", "6.00"),
                TrackingTest.params("w_payment"));
        assertEquals("gold100", TrackingTest.params("w_purchase_success").get("propsid"));
        // The status turns to finished only through the backend's order/finish endpoint, so this
        // waits for the SDK's background request after a paid answer.
        waitFor(() -> "finished".equals(backend.orders.get("o-1").optString("status")));
    }

    @Test
    public void reportOrderCompleteForgetsOrResendsThePaidOrder() throws Exception {
        // This first call comes before any payment. The closing check that no OnPayBack is left
        // over covers it as well.
        activity.reportOrderComplete("False");
        loginAsGuest();
        payByWechat(BaseResp.ErrCode.ERR_OK);
        awaitMessage("OnPayBack");

        // "False" resends the paid order's OnPayBack. "True" forgets the order, so the "False"
        // that follows it sends nothing.
        activity.reportOrderComplete("False");
        assertEquals("{\"code\":0,\"orderId\":\"o-1\"}", awaitMessage("OnPayBack"));
        activity.reportOrderComplete("True");
        activity.reportOrderComplete("False");
        // Absence cannot be waited for, so a short sleep gives any late resend time to arrive
        // before the check.
        Thread.sleep(100);
        assertFalse(UnityPlayer.messages.toString().contains("OnPayBack"));
    }

    @Test
    public void theDialogShowsTheOrderAndTheRowsChooseThePayType() {
        // orderPrice 0.125 is shown as ¥0.13, so the price is rounded half up to two decimals.
        WithdrawDialog dialog = pay("{\"orderId\":\"o-2\",\"productName\":\"Gem\",\"orderPrice\":0.125}");
        assertEquals("商品：Gem", dialog.productNameView.getText().toString());
        assertEquals("价格：¥0.13", dialog.productDescView.getText().toString());
        assertEquals("确认支付 ¥0.13", dialog.confirmView.getText().toString());
        // WeChat is the default: payType is 1 and only the first row's status view is enabled.
        assertEquals(1, dialog.payType);
        assertTrue(statusOfRow(dialog, 0));
        assertFalse(statusOfRow(dialog, 1));

        // Clicking the second row switches to Alipay, payType 2, and moves the enabled status view
        // to that row.
        dialog.methodList.getChildAt(1).performClick();
        waitForIdle();
        assertEquals(2, dialog.payType);
        assertFalse(statusOfRow(dialog, 0));
        assertTrue(statusOfRow(dialog, 1));
        assertEquals("支付宝支付", ((TextView) dialog.methodList.getChildAt(1)
                .findViewById(R.id.saturn_withdraw_item_title)).getText().toString());
    }

    @Test
    public void alipayAnswersAreMappedToFailures() throws Exception {
        loginAsGuest();
        WithdrawDialog dialog = pay(ORDER);
        // Row 1 selects Alipay before the payment is confirmed.
        dialog.methodList.getChildAt(1).performClick();
        waitForIdle();
        dialog.confirmView.performClick();
        JSONObject answer = new JSONObject(awaitMessage("OnPayBack"));
        // the SDK cannot reach Alipay here: its resultStatus becomes the code
        assertTrue(answer.getInt("code") == 4000 || answer.getInt("code") == 5000);
        // The order is recorded with method alipay, which shows that the apply request went
        // through /order/alipay/apply before the failure.
        assertEquals("alipay", backend.orders.get("o-1").getString("method"));
        assertTrue(AppLog.events.toString().contains("w_purchase_failed"));
        assertProgressGone();
    }

    @Test
    public void closeAndWechatCancelAreCancels() throws Exception {
        loginAsGuest();
        // Closing the dialog cancels without any backend request, which is why orders stays empty.
        pay(ORDER).closeView.performClick();
        assertEquals("{\"code\":-1,\"msg\":\"cancel\"}", awaitMessage("OnPayBack"));
        assertEquals("o-1", TrackingTest.params("w_purchase_cancel").get("orderid"));
        assertTrue(backend.orders.isEmpty());

        payByWechat(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("{\"code\":-1,\"msg\":\"cancel\"}", awaitMessage("OnPayBack"));
        // ERR_COMM has no named reason of its own and comes out as ERR_UNKNOWN, both in OnPayBack
        // and as the reason of w_purchase_failed.
        payByWechat(BaseResp.ErrCode.ERR_COMM);
        assertEquals("{\"code\":-1,\"msg\":\"ERR_UNKNOWN\"}", awaitMessage("OnPayBack"));
        assertEquals("ERR_UNKNOWN", TrackingTest.params("w_purchase_failed").get("reason"));
        assertProgressGone();
    }

    @Test
    public void refusalsAndTransportFailuresReachUnity() throws Exception {
        // no user is logged in: the backend refuses
        pay(ORDER).confirmView.performClick();
        // The backend's refusal code and msg reach Unity unchanged; here 1002 comes from
        // orderApply's unknown-user check.
        assertEquals("{\"code\":1002,\"msg\":\"user not found\"}", awaitMessage("OnPayBack"));
        assertProgressGone();

        loginAsGuest();
        // With no orderId in the order JSON the request carries an empty order_id, which is
        // refused with ERROR_NO_ORDER_ID, 2001.
        pay("{\"productName\":\"Gold\",\"orderPrice\":6}").confirmView.performClick();
        assertEquals("{\"code\":2001,\"msg\":\"order_id is required\"}", awaitMessage("OnPayBack"));

        // The backend answers 404 for an unknown path, and the test expects that to reach Unity as
        // code -2001 with the HTTP status as msg. stopBackend clears this property afterwards.
        System.setProperty(SaturnUtils.SERVER_URL_PROPERTY, backend.url() + "/missing");
        pay(ORDER).confirmView.performClick();
        assertEquals("{\"code\":-2001,\"msg\":\"404\"}", awaitMessage("OnPayBack"));
        assertProgressGone();
    }

    private static boolean statusOfRow(WithdrawDialog dialog, int row) {
        // A row's status view is expected to be enabled exactly when that row is the selected pay
        // type.
        return dialog.methodList.getChildAt(row).findViewById(R.id.saturn_withdraw_item_status).isEnabled();
    }

    private static void waitForIdle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertProgressGone() throws InterruptedException {
        // Passes once no ProgressDialog is showing. waitFor retries because the dialog may only
        // close after the background request returns.
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog instanceof ProgressDialog) {
                    return false;
                }
            }
            return true;
        });
    }
}
