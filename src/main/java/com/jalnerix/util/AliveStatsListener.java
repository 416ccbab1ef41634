/*
 * Reads the server reply to an alive-stats upload: the response code and the store toggle are
 * parsed separately, and each falls back to 0 or false when it is missing or malformed. If a
 * callback is set, code 1 clears today's tracked stats, and then the toggle is delivered.
 */
package com.jalnerix.util;

import android.content.SharedPreferences;

import com.jalnerix.callback.ToggleListener;
import com.jalnerix.stats.AppStatsTracker;

import org.json.JSONException;
import org.json.JSONObject;

final class AliveStatsListener implements com.android.volley.Response.Listener {

    private final ToggleListener callback;
    private final SharedPreferences preferences;

    AliveStatsListener(final ToggleListener listener, final SharedPreferences pref) {
        super();
        callback = listener;
        preferences = pref;
    }

    @Override
    public void onResponse(Object response) {
        // A null reply keeps both defaults, so the clear is skipped and the callback receives
        // false.
        JSONObject rootObject = (JSONObject) response;
        int responseCode = 0;
        boolean enableStore = false;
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
        // With no callback nothing happens at all, so today's stats are not cleared even when the
        // server reports code 1.
        if (callback != null) {
            // 提交成功后清空当日统计
            if (responseCode == 1) {
                AppStatsTracker.getInstance(preferences).clearCurrentDay();
            }
            callback.onEnabledChanged(enableStore);
        }
    }
}
