/*
 * On a response code of 1, re-requests the Wi-Fi list through WebApi.getWiFisLists with the stored
 * context, list, preferences and location.
 */
package com.jalnerix.util;

import com.android.volley.Response;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnerix.model.LocationInfo;

import java.util.List;

import org.json.JSONObject;

final class MarkerRefreshListener implements Response.Listener {

    MarkerRefreshListener(Context context, List wifiNetworkItems, SharedPreferences sharedPreferences, LocationInfo location) {
        this.context = context;
        this.hotspots = wifiNetworkItems;
        this.preferences = sharedPreferences;
        this.listener = location;
    }

    @Override
    public final void onResponse(final Object object) {
        JSONObject jsonObject = ((JSONObject) object);
        if (jsonObject != null) {
            try {
                int responseCode = jsonObject.getInt("responsecode");
                if (responseCode == 1) {
                    // The null argument and false are passed as is; the list is refreshed in place
                    // by that call.
                    WebApi.getWiFisLists(this.context, this.hotspots, null, this.preferences, false, this.listener);
                }
            } catch (Exception e) {}
        }
    }

    private final Context context;
    private final List hotspots;
    private final SharedPreferences preferences;
    private final LocationInfo listener;

}
