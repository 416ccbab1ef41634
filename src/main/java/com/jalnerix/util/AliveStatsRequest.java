package com.jalnerix.util;

import java.util.Map;

import org.json.JSONObject;

/**
 * Alive-stats upload. Its headers come from WebApi.getBaseHeaders().
 */
final class AliveStatsRequest extends com.jalnerix.okhttpvolley.toolbox.w {

    public AliveStatsRequest(String url, JSONObject jsonRequest,
                             com.jalnerix.okhttpvolley.y listener,
                             com.jalnerix.okhttpvolley.x errorListener) {
        super(1, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map a() {
        return WebApi.getBaseHeaders();
    }

    /**
     * Passes the parent's parsed result through unchanged.
     */
    @Override
    protected com.jalnerix.okhttpvolley.w a(com.jalnerix.okhttpvolley.n response) {
        com.jalnerix.okhttpvolley.w localResponse = super.a(response);
        return localResponse;
    }
}
