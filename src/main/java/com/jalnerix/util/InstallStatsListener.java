/*
 * Parses the install-stats reply and hands both the response code and the store toggle to the
 * callback. Unlike the alive-stats listener, it clears nothing and leaves the meaning of the code
 * to the callback.
 */
package com.jalnerix.util;

import com.jalnerix.callback.ToggleListener;

import org.json.JSONException;
import org.json.JSONObject;

final class InstallStatsListener implements com.android.volley.Response.Listener {

    private final ToggleListener callback;

    InstallStatsListener(final ToggleListener cb) {
        super();
        callback = cb;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject rootObject = (JSONObject) response;
        int responseCode = 0;
        boolean enableStore = false;
        // A null reply or a missing field keeps the defaults, so the callback then receives code 0
        // and false.
        if (rootObject != null) {
            try {
                responseCode = rootObject.getInt("responsecode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                enableStore = rootObject.getBoolean("turnonstore");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onToggle(responseCode, enableStore);
        }
    }
}
