/*
 * Forwards Wi-Fi broadcasts to the listener of its WifiMonitor. Wi-Fi or access-point state
 * changes, connectivity changes and fresh scan results each map to one callback, and nothing is
 * sent while the listener is null.
 */
package com.jalnerix.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.gui.BestToast;

import java.util.ArrayList;
import java.util.List;

final class ScanReceiver extends BroadcastReceiver {

	final WifiMonitor monitor;

	ScanReceiver(WifiMonitor wifiMonitor) {
		super();
		monitor = wifiMonitor;
	}

	@Override
	public final void onReceive(Context aContext, Intent anIntent) {

		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(anIntent.getAction())
				|| "android.net.wifi.WIFI_AP_STATE_CHANGED".equals(anIntent
						.getAction())) {
			if (monitor.listener != null) {
				monitor.listener.onWifiStateChanged();
			}
		} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(anIntent
				.getAction())) {
			if (monitor.listener != null) {

				// Starts empty so the listener still receives a list when reading the results is
				// denied.
				List<ScanResult> results = new ArrayList<ScanResult>();

				try{
				
				results = monitor.wifiManager.getScanResults();
				
				}catch(SecurityException e){
				// getScanResults throws SecurityException when the location permission is missing;
				// the user sees a toast and an empty list is delivered.
				BestToast.showToast(aContext,  R.string.android_location_permission, Toast.LENGTH_SHORT);
				}
				
				monitor.listener.onListUpdated(results);
			}

		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(anIntent
				.getAction())) {
			if (monitor.listener != null) {
				monitor.listener.onConnectivityChanged();
			}
		}
	}
}
