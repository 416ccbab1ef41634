/*
 * A Volley JSON request whose headers come from WebApi.getBaseHeaders instead of Volley's
 * defaults. Volley sends it as a POST when body is non-null and as a GET otherwise, and response
 * parsing is left to JsonObjectRequest.
 */
package com.jalnerix.gui.fragment;

import java.util.Map;

import org.json.JSONObject;

import com.jalnerix.util.WebApi;

final class ParamRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final MessagesLoader owner;

    ParamRequest(MessagesLoader owner, String url, JSONObject body, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, body, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public final Map getHeaders() {
        return WebApi.getBaseHeaders();
    }

    @Override
    protected final com.android.volley.Response parseNetworkResponse(com.android.volley.NetworkResponse response) {
        return super.parseNetworkResponse(response);
    }
}
