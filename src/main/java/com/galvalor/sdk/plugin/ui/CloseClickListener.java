package com.galvalor.sdk.plugin.ui;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {

    public final WithdrawDialog dialog;

    public CloseClickListener(WithdrawDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Closing is reported as onCancel on payCallback before the dialog is dismissed.
        dialog.payCallback.onCancel();
        dialog.dismiss();
    }
}
