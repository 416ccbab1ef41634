/*
 * Reacts to Wi-Fi, hotspot, scan and connectivity broadcasts for RubNetworkFragment. The first
 * three update the Wi-Fi state, and a connectivity change restarts the fragment's loader.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RubNetworkReceiver extends BroadcastReceiver {
    RubNetworkReceiver(RubNetworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any broadcast that arrives before the fragment is loaded first marks it loaded.
        if(!this.fragment.loaded) {
            RubNetworkFragment.markLoaded(this.fragment);
        }

        if("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction()) || "android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
            RubNetworkFragment.updateWifiState(this.fragment);
        } else if("android.net.wifi.SCAN_RESULTS".equals(intent.getAction())) {
            // Scan results take the same path as state changes.
            RubNetworkFragment.updateWifiState(this.fragment);
        } else if("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) && this.fragment.loaded) {
            this.fragment.startLoader();
        }
    }

    final RubNetworkFragment fragment;
}
