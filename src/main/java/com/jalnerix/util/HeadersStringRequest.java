package com.jalnerix.util;

import com.jalnerix.okhttpvolley.x;
import com.jalnerix.okhttpvolley.y;
import com.jalnerix.scan.http.MultipartRequest;

import java.util.Map;

final class HeadersStringRequest extends
        MultipartRequest {


    HeadersStringRequest(String s, y listener, x errorListener) {
        super(s, listener, errorListener);
    }

    /**
     * Uses WebApi.getRequestHeaders, not the base headers sent with the JSON requests.
     */
    @Override
    public final Map a() {
        return WebApi.getRequestHeaders();
    }


}
