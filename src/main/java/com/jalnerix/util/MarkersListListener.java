/*
 * Merges server hotspot data into the caller's scanned network list. For each returned marker it
 * finds the scanned item with the same BSSID and SSID, updates its type, id, password and name,
 * saves the config to preferences, and then reports the list to the listener. Code 3 can raise a
 * system time toast instead.
 */
package com.jalnerix.util;

import com.android.volley.Response;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.callback.ListLoadListener;
import com.jalnerix.model.WifiNetworkItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class MarkersListListener implements Response.Listener {

    MarkersListListener(List wifiList, SharedPreferences sharedPreferences, boolean showTimeErrorToast, Context context, ListLoadListener listLoadListener) {
        this.hotspots = wifiList;
        this.preferences = sharedPreferences;
        this.showTimeErrorToast = showTimeErrorToast;
        this.context = context;
        this.listener = listLoadListener;
    }

    /**
     * Response received.
     */
    @Override
    public final void onResponse(final Object object) {
        // A null response leads to no callback.
        JSONObject val = (JSONObject) object;


        if (val != null) {
            try {
                int code = val.getInt("responsecode");
                if (code == 1) {
                    JSONArray jsonarray = val.getJSONArray("markers");
                    String bssid;
                    WifiNetworkItem wifiNetworkItem;

                    for (int i = 0; i < jsonarray.length(); i++) {
                        // Each key is read with getString or getInt, so a missing field throws and
                        // moves to the catch block.
                        JSONObject marker = jsonarray.getJSONObject(i);
                        int hotspotId = marker.getInt("hotid");
                        String ssid = marker.getString("ssid");
                        bssid = marker.getString("bssid");
                        String password = marker.getString("password");
                        final String keyplain = marker.getString("keyplain");
                        int hotspottype = marker.getInt("hotspottype");
                        int type = marker.getInt("type");
                        String hotspotName = marker.getString("realname");
                        String visitUri = marker.getString("pageuri");

                        // A non-empty page URI gets a language parameter appended, e.g. "p?id=5"
                        // becomes "p?id=5&lang=" followed by the locale code.
                        if (!com.jalnerix.common.StringUtils.isEmpty(visitUri)) {
                            StringBuilder sb = new StringBuilder(visitUri).append("&lang=");
                            String localeCode = WifiUtils.getLocaleCode();
                            visitUri = sb.append(localeCode).toString();
                        }

                        int index = 0;
                        WifiNetworkItem regularWifiNetwork;
                        wifiNetworkItem = null;
                        // Linear search for the first scanned item whose BSSID and SSID both
                        // match; markers with no match are skipped.
                        for (index = 0; index < hotspots.size(); ++index) {
                            regularWifiNetwork = (WifiNetworkItem) hotspots.get(index);
                            if (regularWifiNetwork.getScanResult().BSSID.equals(bssid)
                                    && regularWifiNetwork.getScanResult().SSID.equals(ssid)) {
                                wifiNetworkItem = regularWifiNetwork;
                                break;
                            }
                        }
                        if (wifiNetworkItem != null) {
                            wifiNetworkItem.setHotspotType(hotspottype);
                            // An id of zero or less leaves the item's existing id untouched.
                            if (hotspotId > 0) {
                                wifiNetworkItem.setHotspotId(hotspotId);
                            }


                            wifiNetworkItem.setPassword(password);
                            // A JSON null read by getString comes back as the text "null", so that
                            // value and empty names are not applied.
                            if (!com.jalnerix.common.StringUtils.isEmpty(hotspotName)
                                    && !"null".equals(hotspotName)) {
                                wifiNetworkItem.setHotspotName(hotspotName);
                            }


                            // The saved config takes the raw hotspotName, id and password from the
                            // marker, not the filtered values set on the item.
                            WifiUtils.saveWifiConfig(wifiNetworkItem, preferences,
                                    wifiNetworkItem.getScanResult().SSID, wifiNetworkItem.getScanResult().BSSID,  hotspotName, hotspottype, hotspotId,  password,
                                    visitUri, type, keyplain);

                            // Index still holds the matching position from the break, so the same
                            // item is written back in place.
                            hotspots.set(index, wifiNetworkItem);

                        }
                    }

                } else if (code == 3 && this.showTimeErrorToast) {

                    com.jalnerix.gui.BestToast.showToast(context, R.string.system_time_error, Toast.LENGTH_LONG);
                }

                // Reached for every code once parsing succeeds, so the listener also receives an
                // unchanged list for codes other than 1.
                if (this.listener != null) {
                    this.listener.itemsLoaded(this.hotspots);
                }
            } catch (Exception e) {
                // On an exception the listener gets onEmpty, though items updated earlier in the
                // loop keep their changes.
                if (this.listener != null) {
                    this.listener.onEmpty();
                }
            }
        }
    }

    private final List hotspots;

    private final SharedPreferences preferences;

    private final boolean showTimeErrorToast;

    private final ListLoadListener listener;

    private final Context context;

}
