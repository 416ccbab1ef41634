/*
 * Builds a MultipartRequest for a URL, sending the headers returned by WebApi.getRequestHeaders.
 */
package com.jalnerix.util;

import com.android.volley.Response;

import com.jalnerix.scan.http.MultipartRequest;

import java.util.Map;

final class HeadersStringRequestBackup extends MultipartRequest {

    HeadersStringRequestBackup(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public final Map getHeaders() {
        return WebApi.getRequestHeaders();
    }
}
