/*
 * Declares an empty interface; implementing it adds no methods or behavior.
 */
package com.galvalor.sdk.plugin.user;

public interface Marker {
}
