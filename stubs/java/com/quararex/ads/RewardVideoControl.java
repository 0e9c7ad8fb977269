package com.quararex.ads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad network's reward video: no ad is loaded or shown; it logs the request.
 */
public class RewardVideoControl {
    private static RewardVideoControl instance;
    private Activity activity;

    public static synchronized RewardVideoControl getInstance(Activity activity) {
        if (instance == null) {
            instance = new RewardVideoControl();
        }
        instance.activity = activity;
        return instance;
    }

    public void showRewardVideoAd() {
        Log.d("RewardVideoControl", "reward video requested");
        System.out.println("RewardVideoControl: reward video requested by " + activity.getClass().getSimpleName() + " (ad network stand-in, no ad shown)");
    }
}
