/*
 * Passes the response code of a postXiuXiu response to the index listener, reporting parse
 * failures instead.
 */
package com.jalnerix.util;

import com.android.volley.Response;

import android.content.Context;
import android.util.Log;


import org.json.JSONObject;

final class XiuXiuResponseListener implements Response.Listener {

    XiuXiuResponseListener(com.jalnerix.callback.IndexListener indexListener, Context context) {
        this.listener = indexListener;
        this.context = context;
    }


    @Override
    public final void onResponse(final Object object) {
        JSONObject val = (JSONObject) object;

        if (val != null) {
            try {
                // Every code, success or not, reaches the listener as is; a null response gives no
                // callback.
                int responseCode = val.getInt("responsecode");

                if (this.listener != null) {
                    this.listener.onIndexSelected(responseCode);
                }
            } catch (Exception e) {
                // A missing code is logged and reported under the postXiuXiu tag, and the listener
                // is not called.
                Log.e("Exception", "Exception", e);

                WebApi.reportError(this.context, e, "postXiuXiu");
            }
        }
    }

    private final com.jalnerix.callback.IndexListener listener;

    private final Context context;
}
