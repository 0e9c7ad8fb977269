/*
 * Turns purchase and game reports into AppLog events. Each public method builds its parameter map
 * and funnels into the synchronized report. On the first call with a non-null context, report
 * starts the security SDK from the application context, then logs the event and sends it. Reports
 * arriving before any context are still sent, just without that start.
 */
package we.studio.embed;

import android.content.Context;

import com.bytedance.applog.AppLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import we.studio.embed.metasec.MetaSecHelper;

/**
 * Sends each report as an event to AppLog. The SDK starts itself on its first report, from the
 * context that report is handed.
 */
public class EmbedImpl {
    public static EmbedImpl instance;
    /**
     * Set once and never cleared, read and written only under report's lock.
     */
    private boolean started;

    public static synchronized EmbedImpl getInstance() {
        if (instance == null) {
            instance = new EmbedImpl();
        }
        return instance;
    }

    public void reportPurchaseRequest(Context context, String propsId, String price, String orderId) {
        report(context, "w_purchase_request", purchaseParams(propsId, price, orderId));
    }

    public void reportPurchaseCancel(Context context, String propsId, String price, String orderId) {
        report(context, "w_purchase_cancel", purchaseParams(propsId, price, orderId));
    }

    public void reportPurchaseFailed(Context context, String propsId, String price, String orderId, String reason) {
        HashMap<String, Object> params = purchaseParams(propsId, price, orderId);
        // The failure reason is added to the three shared purchase fields.
        params.put("reason", reason);
        report(context, "w_purchase_failed", params);
    }

    public void reportPurchaseSuccess(Context context, String propsId, String price, String orderId) {
        report(context, "w_purchase_success", purchaseParams(propsId, price, orderId));
    }

    /**
     * The caller's map is passed through as is, so every value becomes a JSON string.
     */
    public void reportCustomEvent(Context context, String event, HashMap<String, String> params) {
        report(context, event, params);
    }

    private HashMap<String, Object> purchaseParams(String propsId, String price, String orderId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("propsid", propsId);
        params.put("price", price);
        params.put("orderid", orderId);
        return params;
    }

    /**
     * Synchronized, so concurrent first reports start the SDK only once and events are sent one at
     * a time. Package-private because EmbedSDK calls it directly.
     */
    synchronized void report(Context context, String event, Map<String, ?> params) {
        if (!started && context != null) {
            // started is set before start runs, so even if start throws, it is never attempted
            // again, and that report's event is not sent.
            started = true;
            // The application context is passed on, so nothing started here holds the reporting
            // activity.
            start(context.getApplicationContext());
        }
        EmbedLog.d("report " + event + " " + params);
        AppLog.onEventV3(event, new JSONObject(params));
    }

    private void start(Context context) {
        MetaSecHelper.init(context, getString(context, "iap_md_app_id"), getString(context, "iap_md_channel"),
                new MetaSecHelper.OnDeviceIDListener() {
                    @Override
                    public void onIdLoaded(String deviceId, String installId) {
                        EmbedLog.d("ids loaded, deviceID: " + deviceId + ", installID: " + installId);
                    }
                });
    }

    private static String getString(Context context, String name) {
        // The string resource is looked up by name at runtime. A missing name gives id 0, and
        // getString(0) throws Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
