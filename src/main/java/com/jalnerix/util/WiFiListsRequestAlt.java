package com.jalnerix.util;

import com.jalnerix.okhttpvolley.n;
import com.jalnerix.okhttpvolley.x;
import com.jalnerix.okhttpvolley.y;

import java.util.Map;

import org.json.JSONObject;

final class WiFiListsRequestAlt extends
        com.jalnerix.okhttpvolley.toolbox.w {

    WiFiListsRequestAlt(String s, JSONObject jsonobject, y listener, x errorListener) {
            super(1, s, jsonobject, listener, errorListener);
        }


        /**
         * Delegates parsing to the superclass without change.
         */
        @Override
        protected final com.jalnerix.okhttpvolley.w a(n networkResponse) {
        return super.a(networkResponse);
    }

    /**
     * Every request carries the shared headers from WebApi.getBaseHeaders.
     */
    @Override
    public final Map a() {
        return WebApi.getBaseHeaders();
    }
}
