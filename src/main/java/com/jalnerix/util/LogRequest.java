/*
 * POST request (Volley method code 1) for the log upload that adds the app's shared base headers;
 * parsing is left to JsonObjectRequest.
 */
package com.jalnerix.util;

import java.util.Map;

import org.json.JSONObject;

final class LogRequest extends com.android.volley.toolbox.JsonObjectRequest {

    public LogRequest(String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener,
                      com.android.volley.Response.ErrorListener errorListener) {
        super(1, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map getHeaders() {
        return WebApi.getBaseHeaders();
    }
}
