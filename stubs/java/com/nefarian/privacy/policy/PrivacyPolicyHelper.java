package com.nefarian.privacy.policy;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the agreement-pages SDK: it shows the page asked for as a dialog with its title.
 */
public class PrivacyPolicyHelper {
    private final Activity activity;

    private PrivacyPolicyHelper(Activity activity) {
        this.activity = activity;
    }

    public void jumpToUserAgreement() {
        show("用户协议");
    }

    public void jumpToPrivacyPolicy() {
        show("隐私政策");
    }

    /**
     * The dialog shows only the title and a sample-page note, not the agreement text that the real
     * SDK opens.
     */
    private void show(String title) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(title + "（示例页面）")
                .setPositiveButton("关闭", null)
                .show();
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public PrivacyPolicyHelper build() {
            return new PrivacyPolicyHelper(activity);
        }
    }
}
