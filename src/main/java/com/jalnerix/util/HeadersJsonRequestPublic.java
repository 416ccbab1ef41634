package com.jalnerix.util;

import com.jalnerix.okhttpvolley.toolbox.w;
import com.jalnerix.okhttpvolley.x;
import com.jalnerix.okhttpvolley.y;

import java.util.Map;

import org.json.JSONObject;

final class HeadersJsonRequestPublic extends w {

    HeadersJsonRequestPublic(String s, JSONObject jsonobject, y listener, x errorListener) {
        super(1, s, jsonobject, listener, errorListener);
    }

    /**
     * Every request of this type carries the shared headers from WebApi.getBaseHeaders.
     */
    @Override
    public final Map a() {
        return WebApi.getBaseHeaders();
    }
}
