/*
 * Keeps the hotspot switch in step with the access point each time the system broadcasts a hotspot
 * state change. The state is read from hotspotManager, not from the intent's extras.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerix.hotspot.WifiApState;

final class PortableWiFiApStateReceiver extends BroadcastReceiver {
        PortableWiFiApStateReceiver(PortableWiFiFragment fragment) {
        this.fragment = fragment;
    }

        @Override
        public final void onReceive(Context context, Intent intent) {
        // Enabling and disabling lock the switch while it shows the target state. Failed, disabled
        // and enabled unlock it, and a failure shows as off. Any other state leaves the switch
        // untouched.
        if("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
            WifiApState state = this.fragment.hotspotManager.getWifiApState();
            if(state == WifiApState.WIFI_AP_STATE_FAILED) {
                this.fragment.wifiHotspotPref.setEnabled(true);
                this.fragment.wifiHotspotPref.setChecked(false);
            } else if(state == WifiApState.WIFI_AP_STATE_DISABLED) {
                this.fragment.wifiHotspotPref.setEnabled(true);
                this.fragment.wifiHotspotPref.setChecked(false);
            } else if(state == WifiApState.WIFI_AP_STATE_ENABLED) {
                this.fragment.wifiHotspotPref.setEnabled(true);
                this.fragment.wifiHotspotPref.setChecked(true);
            } else if(state == WifiApState.WIFI_AP_STATE_DISABLING) {
                this.fragment.wifiHotspotPref.setEnabled(false);
                this.fragment.wifiHotspotPref.setChecked(false);
            } else if(state == WifiApState.WIFI_AP_STATE_ENABLING) {
                this.fragment.wifiHotspotPref.setEnabled(false);
                this.fragment.wifiHotspotPref.setChecked(true);
            }

        }
    }

    /**
     * Fragment whose hotspotManager is read and whose wifiHotspotPref is set on each broadcast.
     */
    final PortableWiFiFragment fragment;
}
