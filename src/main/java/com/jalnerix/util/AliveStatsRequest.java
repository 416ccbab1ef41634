/*
 * POST request (Volley method code 1) that carries the alive-stats JSON body with the app's shared
 * base headers.
 */
package com.jalnerix.util;

import java.util.Map;

import org.json.JSONObject;

final class AliveStatsRequest extends com.android.volley.toolbox.JsonObjectRequest {

    public AliveStatsRequest(String url, JSONObject jsonRequest,
                             com.android.volley.Response.Listener listener,
                             com.android.volley.Response.ErrorListener errorListener) {
        super(1, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map getHeaders() {
        return WebApi.getBaseHeaders();
    }

    @Override
    protected com.android.volley.Response parseNetworkResponse(com.android.volley.NetworkResponse response) {
        // Parsing is passed straight to JsonObjectRequest, so the listeners receive a JSONObject.
        return super.parseNetworkResponse(response);
    }
}
