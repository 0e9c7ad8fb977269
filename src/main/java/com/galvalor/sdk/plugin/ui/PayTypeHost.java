/*
 * Empty marker type; the adapter casts it back to PayTypeSelector.
 */
package com.galvalor.sdk.plugin.ui;

public interface PayTypeHost {
}
