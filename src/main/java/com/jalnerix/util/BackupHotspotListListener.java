/*
 * Turns a backup hotspot list response into WifiMarker objects appended to the caller's list, then
 * hands the list to the listener. When the response code is not 1, the code alone is passed on.
 */
package com.jalnerix.util;

import com.android.volley.Response;

import android.content.Context;
import android.util.Log;

import com.jalnerix.callback.ItemListListener;
import com.jalnerix.model.WifiMarker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class BackupHotspotListListener implements Response.Listener {
    BackupHotspotListListener(List hotspots, ItemListListener listener, Context context) {
        this.hotspots = hotspots;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final void onResponse(final Object object) {
        // A null response produces no callback at all.
        JSONObject val = (JSONObject) object;

        if (val != null) {
            try {
                int responseCode = val.getInt("responsecode");

                if (responseCode == 1) {
                    JSONArray markers = val.getJSONArray("markers");
                    int len = markers.length();
                    double longitude, latitude;
                    for (int i = 0; i < len; i++) {
                        // Each field is cast to String, so a marker whose field is not a string
                        // throws and is caught below.
                        JSONObject item = (JSONObject) markers.get(i);
                        String ssid = (String) item.get("ssid");
                        String bssid = (String) item.get("bssid");
                        String pwd = (String) item.get("password");
                        String type = (String) item.get("capabilities");
                        String keyplain = (String) item.get("keyplain");
                        String visitUrl = (String) item.get("pageuri");
                        // Coordinates arrive as strings, e.g. "31.5" parses to 31.5; an unparsable
                        // value throws NumberFormatException.
                        latitude = Double.parseDouble((String) item.get("latitude"));
                        longitude = Double.parseDouble((String) item.get("longitude"));

                        // The ssid is passed for both the first and second constructor arguments.
                        WifiMarker marker = new WifiMarker(ssid, ssid, bssid,
                                type, pwd, latitude, longitude,
                                keyplain, visitUrl);
                        // Markers are appended to the caller's list, which is not cleared first,
                        // so repeated responses accumulate entries.
                        this.hotspots.add(marker);
                    }

                    if (this.listener != null) {
                        this.listener.onListLoaded(this.hotspots);
                    }
                } else if (this.listener != null) {
                    // Any code other than 1 is forwarded unchanged through onPositionChanged.
                    this.listener.onPositionChanged(responseCode);
                }
            } catch (Exception e) {
                // On an exception, markers already added stay in the list, the listener is not
                // called, and the error is reported.
                Log.e("Exception", "Exception", e);
                WebApi.reportError(this.context, e, "getHotspotsBackupLists");
            }
        }
    }


    private final List hotspots;

    private final ItemListListener listener;

    private final Context context;

}
