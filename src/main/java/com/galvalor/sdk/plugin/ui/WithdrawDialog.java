/*
 * Payment confirmation dialog. It shows a product's name and price, lists payment methods in a
 * RecyclerView, and wires the confirm and close buttons. The selected row writes payType here
 * through PayTypeSelector. ConfirmClickListener reads payType, product and payCallback to start
 * payment, and CloseClickListener reports a cancel. product and payCallback must be set before the
 * dialog is created: onCreate reads product, and both buttons use payCallback.
 */
package com.galvalor.sdk.plugin.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.modoo.iap.plugin.mdsdk.R;
import com.galvalor.sdk.plugin.payment.PaymentCallback;
import com.galvalor.sdk.plugin.payment.PaymentOrder;
import com.galvalor.sdk.plugin.util2.DeviceScreen;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class WithdrawDialog extends Dialog {

    /**
     * Shared log tag used by the listeners and the adapter.
     */
    public static String tag = WithdrawDialog.class.getSimpleName();

    public TextView productNameView;
    public TextView productDescView;
    public RecyclerView methodList;
    public WithdrawMethodAdapter adapter;
    public TextView confirmView;
    public ImageView closeView;
    /**
     * Chosen method code, 1 for WeChat and 2 for Alipay, set when the adapter binds the selected
     * row.
     */
    public int payType;
    public PaymentOrder product;
    public PaymentCallback payCallback;

    public WithdrawDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(null);

        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 80% of the screen width, truncated to int; a 1080-pixel screen gives 864.
        params.width = (int) (DeviceScreen.getScreenWidth(getContext()) * 0.8);
        window.setAttributes(params);

        setContentView(R.layout.saturn_layout_withdraw);

        setCanceledOnTouchOutside(false);
        // Touching outside and pressing back do not close it; the close and confirm buttons
        // dismiss it.
        setCancelable(false);

        productNameView = findViewById(R.id.saturn_withdraw_product_name);
        productDescView = findViewById(R.id.saturn_withdraw_product_description);

        methodList = findViewById(R.id.saturn_withdraw_list);
        methodList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WithdrawMethodAdapter(getContext());
        methodList.setAdapter(adapter);
        // Rows are bound in a later layout pass, where the selected row casts and dereferences
        // payTypeHost, so it must be set before then.
        adapter.payTypeHost = new PayTypeSelector(this);

        confirmView = findViewById(R.id.saturn_withdraw_confirm);
        confirmView.setOnClickListener(new ConfirmClickListener(this));

        closeView = findViewById(R.id.saturn_withdraw_close);
        closeView.setOnClickListener(new CloseClickListener(this));

        String nameRawString = getContext().getString(R.string.saturn_withdraw_product_name);
        String nameString = String.format(nameRawString, product.subject);
        productNameView.setText(nameString);

        DecimalFormat df = new DecimalFormat("0.00");   // 保留两位小数
        df.setRoundingMode(RoundingMode.HALF_UP);   // 四舍五入
        // Two places, rounded half up: an amount of 0.125 shows as 0.13, and 5 shows as 5.00.
        String amountString = df.format(product.amount);

        String descRawString = getContext().getString(R.string.saturn_withdraw_product_price);
        String descString = String.format(descRawString, amountString);
        productDescView.setText(descString);

        // The same formatted amount fills both the price line and the confirm label.
        String payString = String.format(getContext().getString(R.string.saturn_withdraw_confirm_pay), amountString);
        confirmView.setText(payString);
    }
}
