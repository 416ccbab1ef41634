/*
 * Applies a like response: when the code is 1, the new like count and like state go to the
 * listener together with the feed entry and its TextSwitcher, so the caller can update that view.
 */
package com.jalnerix.util;

import com.android.volley.Response;

import android.widget.TextSwitcher;

import com.jalnerix.callback.TextSwitchListener;
import com.jalnerix.model.Feed;

import org.json.JSONException;
import org.json.JSONObject;

final class LikeRateListener implements Response.Listener {


    LikeRateListener(final TextSwitchListener onTextSwitchListener, Feed entry, TextSwitcher textSwitcher) {
        this.listener = onTextSwitchListener;
        this.entry = entry;
        this.switcher = textSwitcher;
    }

    @Override
    public final void onResponse(final Object object) {
        JSONObject response = (JSONObject) object;
        if (response != null) {
            try {
                // Any other code returns without a callback.
                if (response.getInt("responsecode") != 1) {
                    return;
                }

                if (listener != null) {
                    // Both fields are read only when a listener exists; a missing key throws
                    // JSONException, which is only printed.
                    final int likeRate = response.getInt("likerate");
                    final int state = response.getInt("islike");
                    listener.onSwitch(entry, switcher, likeRate, state);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private final TextSwitchListener listener;
    private final Feed entry;
    private final TextSwitcher switcher;
}
