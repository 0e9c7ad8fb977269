/*
 * Links the method adapter to the dialog whose payType it sets.
 */
package com.galvalor.sdk.plugin.ui;

public class PayTypeSelector implements PayTypeHost {

    public final WithdrawDialog dialog;

    public PayTypeSelector(WithdrawDialog dialog) {
        this.dialog = dialog;
    }
}
