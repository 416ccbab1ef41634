package com.jalnerix.util;

import android.content.Context;

import com.jalnerix.callback.ListLoadListener;
import com.jalnerix.okhttpvolley.ad;
import com.jalnerix.okhttpvolley.x;

final class WiFiListsErrorListener implements x {


    WiFiListsErrorListener(Context context, ListLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * Reports the error under "getWiFisLists", then calls onEmpty, so the load ends the same way
     * as a failed parse.
     */
    @Override
    public final void a(final ad volleyError) {
        WebApi.handleVolleyError(this.context, volleyError, "getWiFisLists");
        if (this.listener != null) {
            this.listener.onEmpty();
        }
    }

    private final ListLoadListener listener;
    private final Context context;
}
