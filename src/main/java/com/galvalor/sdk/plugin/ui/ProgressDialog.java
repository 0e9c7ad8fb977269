/*
 * Full-width, non-cancelable dialog that shows one tip string taken from a resource.
 */
package com.galvalor.sdk.plugin.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.modoo.iap.plugin.mdsdk.R;

public class ProgressDialog extends Dialog {

    public String tip;
    public TextView tipView;

    public ProgressDialog(Context context) {
        super(context);
    }

    /**
     * Can be called before or after the dialog is created. Before onCreate it only stores the
     * text, which onCreate then applies; afterwards it also updates the view. Failures such as an
     * unknown resource ID are printed and swallowed. Returns this for chaining.
     */
    public ProgressDialog setTip(int resId) {
        try {
            tip = getContext().getString(resId);
            if (tipView != null) {
                tipView.setText(tip);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(null);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        setContentView(R.layout.saturn_layout_dialog_progress);

        // Neither a touch outside nor the back key dismisses it, so the caller has to call
        // dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        tipView = findViewById(R.id.textView_tip);
        // Without a setTip call, tip is null and the view shows empty text.
        tipView.setText(tip);
    }
}
