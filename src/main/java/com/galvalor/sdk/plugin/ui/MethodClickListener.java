/*
 * Marks a tapped row as the chosen method. It stores the row's position in selectedIndex and
 * rebinds every row, and that rebinding writes the payType into the dialog.
 */
package com.galvalor.sdk.plugin.ui;

import android.view.View;

public class MethodClickListener implements View.OnClickListener {

    public final WithdrawMethodAdapter.MethodViewHolder holder;
    public final int position;

    public MethodClickListener(WithdrawMethodAdapter.MethodViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        WithdrawMethodAdapter adapter = holder.outer;
        adapter.selectedIndex = position;
        adapter.notifyDataSetChanged();
    }
}
