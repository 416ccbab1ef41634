package com.jalnerix.gui.fragment;

import java.util.Map;

import org.json.JSONObject;

import com.jalnerix.util.WebApi;

/**
 * Same headers as ParamRequest, but held by a SearchResultLoader. Parsing is left to the parent
 * class.
 */
final class SearchRequest extends com.jalnerix.okhttpvolley.toolbox.JsonObjectRequest {
    SearchRequest(SearchResultLoader loader, String url, JSONObject body, com.jalnerix.okhttpvolley.y listener, com.jalnerix.okhttpvolley.x errorListener) {
        super(url, body, listener, errorListener);
        this.loader = loader;
    }

    @Override
    public final Map a() {
        return WebApi.getBaseHeaders();
    }

    final SearchResultLoader loader;
}
