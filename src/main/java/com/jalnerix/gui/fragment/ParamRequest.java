package com.jalnerix.gui.fragment;

import java.util.Map;

import org.json.JSONObject;

import com.jalnerix.util.WebApi;

/**
 * JSON request that keeps its owning MessagesLoader as a field and leaves response parsing to the
 * parent class unchanged.
 */
final class ParamRequest extends com.jalnerix.okhttpvolley.toolbox.JsonObjectRequest {
    final MessagesLoader owner;

    ParamRequest(MessagesLoader owner, String url, JSONObject body, com.jalnerix.okhttpvolley.y listener, com.jalnerix.okhttpvolley.x errorListener) {
        super(url, body, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public final Map a() {
        return WebApi.getBaseHeaders();
    }

    @Override
    protected final com.jalnerix.okhttpvolley.Response parseNetworkResponse(com.jalnerix.okhttpvolley.NetworkResponse response) {
        return super.parseNetworkResponse(response);
    }
}
