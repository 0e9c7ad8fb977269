/*
 * Lists the two payment methods, WeChat then Alipay, as single-choice rows. selectedIndex starts
 * at 0, so WeChat is chosen by default, and a tap stores the new index and redraws all rows. The
 * choice takes effect during binding: the row at selectedIndex enables its status view and copies
 * its payType into the dialog through payTypeHost. The dialog's payType therefore follows
 * whichever selected row was bound most recently.
 */
package com.galvalor.sdk.plugin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.modoo.iap.plugin.mdsdk.R;
import com.galvalor.sdk.plugin.util2.Logger;

import java.util.ArrayList;
import java.util.List;

public class WithdrawMethodAdapter extends RecyclerView.Adapter {
    /**
     * List order fixes positions: index 0 is WeChat with payType 1, and index 1 is Alipay with
     * payType 2.
     */
    public List<WithdrawMethod> methods = new ArrayList<>();
    public Context context;
    public int selectedIndex = 0;
    public PayTypeHost payTypeHost;

    public WithdrawMethodAdapter(Context context) {
        this.context = context;
        initMethods();
    }

    public final void initMethods() {
        WithdrawMethod weixin = new WithdrawMethod(R.drawable.saturn_withdraw_wechat_logo, R.string.saturn_withdraw_method_wechat, 1);
        methods.add(weixin);
        WithdrawMethod alipay = new WithdrawMethod(R.drawable.saturn_withdraw_alipay_logo, R.string.saturn_withdraw_method_alipay, 2);
        methods.add(alipay);
    }

    @Override
    public int getItemCount() {
        return methods.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View root = inflater.inflate(R.layout.saturn_withdraw_item, viewGroup, false);
        return new MethodViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MethodViewHolder holder = (MethodViewHolder) viewHolder;
        WithdrawMethod method = holder.outer.methods.get(position);
        // A new listener is made on each bind, so it carries the position this holder now shows.
        holder.rootView.setOnClickListener(new MethodClickListener(holder, position));
        holder.iconView.setImageResource(method.iconRes);
        holder.titleView.setText(method.titleRes);
        // The status view's enabled state marks the selection, and only the row at selectedIndex
        // is enabled.
        if (holder.outer.selectedIndex == position) {
            holder.statusView.setEnabled(true);
            // Assumes payTypeHost is the PayTypeSelector that WithdrawDialog assigns; any other
            // host fails at this cast.
            PayTypeSelector selector = (PayTypeSelector) holder.outer.payTypeHost;
            Logger.debug(WithdrawDialog.tag, "the current pay type : " + method.payType);
            selector.dialog.payType = method.payType;
        } else {
            holder.statusView.setEnabled(false);
        }
    }

    /**
     * Inner class, so each holder reaches its adapter's list and selection through outer.
     */
    public class MethodViewHolder extends RecyclerView.ViewHolder {
        // 所属的适配器
        final WithdrawMethodAdapter outer = WithdrawMethodAdapter.this;
        public View rootView;
        public ImageView iconView, statusView;
        public TextView titleView;

        public MethodViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.saturn_withdraw_item_icon);
            titleView = itemView.findViewById(R.id.saturn_withdraw_item_title);
            statusView = itemView.findViewById(R.id.saturn_withdraw_item_status);
            rootView = itemView;
        }
    }
}
