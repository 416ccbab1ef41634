/*
 * POST request (Volley method code 1) that carries the install-stats JSON body with the app's
 * shared base headers.
 */
package com.jalnerix.util;

import java.util.Map;

import org.json.JSONObject;

final class InstallStatsRequest extends com.android.volley.toolbox.JsonObjectRequest {

    public InstallStatsRequest(String url, JSONObject jsonRequest,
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
        // Passes parsing straight to JsonObjectRequest, so the listener receives a JSONObject.
        return super.parseNetworkResponse(response);
    }
}
