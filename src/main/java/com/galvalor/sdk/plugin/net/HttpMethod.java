/*
 * Lists the two HTTP request methods, GET and POST.
 */
package com.galvalor.sdk.plugin.net;

public enum HttpMethod {
    GET,
    POST
}
