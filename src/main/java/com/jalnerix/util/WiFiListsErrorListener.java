/*
 * Reports a failed Wi-Fi list request under the getWiFisLists tag and then tells the list
 * listener, if present, that no items arrived.
 */
package com.jalnerix.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;

import com.jalnerix.callback.ListLoadListener;

final class WiFiListsErrorListener implements Response.ErrorListener {


    WiFiListsErrorListener(Context context, ListLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }


    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
        WebApi.handleVolleyError(this.context, volleyError, "getWiFisLists");
        if (this.listener != null) {
            this.listener.onEmpty();
        }
    }

    private final ListLoadListener listener;
    private final Context context;
}
