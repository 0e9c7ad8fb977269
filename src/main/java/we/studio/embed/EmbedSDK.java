/*
 * Static entry points the game calls for gameplay, ad, resource and payment events. Each one
 * builds a new map under fixed snake_case keys and hands it, with the event name, to
 * EmbedImpl.report. Values keep their Java types: failReason and resourceAmount reach AppLog as
 * JSON numbers, while isSuccess and amount stay strings.
 */
package we.studio.embed;

import android.content.Context;

import java.util.HashMap;

/**
 * The game's reports. Each one becomes one event of EmbedImpl.
 */
public class EmbedSDK {

    public static void reportGameMatch(Context context) {
        // An empty map becomes an event with no properties.
        EmbedImpl.getInstance().report(context, "w_game_match", new HashMap<String, Object>());
    }

    public static void reportStartPlay(Context context, String taskId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("task_id", taskId);
        EmbedImpl.getInstance().report(context, "w_start_play", params);
    }

    public static void reportEndPlay(Context context, String taskId, String isSuccess, int failReason) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("task_id", taskId);
        params.put("is_success", isSuccess);
        params.put("fail_reason", failReason);
        EmbedImpl.getInstance().report(context, "w_end_play", params);
    }

    public static void reportAdSceneShow(Context context, String scene) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("scene", scene);
        EmbedImpl.getInstance().report(context, "w_ad_scene_show", params);
    }

    public static void reportAdRewardClick(Context context, String scene) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("scene", scene);
        EmbedImpl.getInstance().report(context, "w_ad_reward_click", params);
    }

    public static void reportResourceRequired(Context context, String resourceType, double resourceAmount, String takeType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("resource_type", resourceType);
        params.put("resource_amount", resourceAmount);
        params.put("take_type", takeType);
        EmbedImpl.getInstance().report(context, "w_resource_required", params);
    }

    public static void reportResourceUsed(Context context, String resourceType, double resourceAmount) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("resource_type", resourceType);
        params.put("resource_amount", resourceAmount);
        EmbedImpl.getInstance().report(context, "w_resource_used", params);
    }

    /**
     * Unlike the purchase events, the order id goes under transactionid, and currency and amount
     * are passed through as given.
     */
    public static void reportPayment(Context context, String orderId, String productId, String currency, String amount) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("transactionid", orderId);
        params.put("productid", productId);
        params.put("currencytype", currency);
        params.put("currencyamount", amount);
        EmbedImpl.getInstance().report(context, "w_payment", params);
    }

    /**
     * Reported by the security SDK once the analytics device id is known; the SDK has started by
     * then, so no context is needed.
     */
    public static void reportWThirdID(String type, String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("id", id);
        // With a null context this report never starts the SDK itself.
        EmbedImpl.getInstance().report(null, "w_third_id", params);
    }
}
