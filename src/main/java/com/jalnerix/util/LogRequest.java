package com.jalnerix.util;

import java.util.Map;

import org.json.JSONObject;

/**
 * Log upload request. Its headers come from WebApi.getBaseHeaders(), as for both stats requests.
 */
final class LogRequest extends com.jalnerix.okhttpvolley.toolbox.w {

    public LogRequest(String url, JSONObject jsonRequest, com.jalnerix.okhttpvolley.y listener,
                      com.jalnerix.okhttpvolley.x errorListener) {
        super(1, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map a() {
        return WebApi.getBaseHeaders();
    }
}
