/*
 * POST request with a JSON body whose headers come from WebApi.getBaseHeaders.
 */
package com.jalnerix.util;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;


import java.util.Map;

import org.json.JSONObject;

final class WiFiListsRequest extends JsonObjectRequest {


    WiFiListsRequest(String s, JSONObject jsonobject, Response.Listener listener, Response.ErrorListener errorListener) {
        super(1, s, jsonobject, listener, errorListener);
    }

    @Override
    protected final com.android.volley.Response parseNetworkResponse(NetworkResponse networkResponse) {
        // Delegates unchanged, so parsing and error handling are those of JsonObjectRequest.
        return super.parseNetworkResponse(networkResponse);
    }

    @Override
    public final Map getHeaders() {
        return WebApi.getBaseHeaders();
    }
}
