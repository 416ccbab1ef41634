/*
 * A Volley JSON request for SearchResultLoader that replaces the default headers with
 * WebApi.getBaseHeaders. With the loader's non-null body, Volley sends it as a POST.
 */
package com.jalnerix.gui.fragment;

import java.util.Map;

import org.json.JSONObject;

import com.jalnerix.util.WebApi;

final class SearchRequest extends com.android.volley.toolbox.JsonObjectRequest {
    SearchRequest(SearchResultLoader loader, String url, JSONObject body, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, body, listener, errorListener);
        this.loader = loader;
    }

    @Override
    public final Map getHeaders() {
        return WebApi.getBaseHeaders();
    }

    final SearchResultLoader loader;
}
