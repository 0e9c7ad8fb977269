/*
 * Immutable row data. Its three ints are set once in the constructor and read directly by the code
 * that lists payment choices.
 */
package com.galvalor.sdk.plugin.ui;

/**
 * One payment method row: its icon, its title and the payType it sets.
 */
public class WithdrawMethod {
    public final int iconRes;
    public final int titleRes;
    public final int payType;

    public WithdrawMethod(int iconRes, int titleRes, int payType) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.payType = payType;
    }
}
