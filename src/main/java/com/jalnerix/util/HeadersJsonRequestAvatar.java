/*
 * Sends a JSON body as a POST request carrying the base headers from WebApi.
 */
package com.jalnerix.util;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;


import java.util.Map;

import org.json.JSONObject;

final class HeadersJsonRequestAvatar extends JsonObjectRequest {

    HeadersJsonRequestAvatar(String s, JSONObject jsonobject, Response.Listener listener, Response.ErrorListener errorListener) {
        // Method code 1 is Volley's POST.
        super(1, s, jsonobject, listener, errorListener);
    }

    @Override
    public final Map getHeaders() {
        return WebApi.getBaseHeaders();
    }
}
