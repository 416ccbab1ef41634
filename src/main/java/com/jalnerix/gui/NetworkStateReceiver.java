/*
 * Turns Wi-Fi and connectivity broadcasts into calls on BrowserActivity. Supplicant and network
 * state changes are reduced to a NetworkInfo.DetailedState and passed to updateWifiState. A
 * connectivity change reloads the page when the device is connected and the activity's needReload
 * flag is set.
 */
package com.jalnerix.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jalnerix.util.WifiUtils;

final class NetworkStateReceiver extends BroadcastReceiver {

	/** 外部对象 */
	final BrowserActivity activity;

	NetworkStateReceiver(final BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context ctx, final Intent intent) {
		if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			final SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
			if (state != null) {
				// Supplicant states are mapped to the same DetailedState type the network-state
				// branch delivers, so updateWifiState receives one kind of value from both.
				final NetworkInfo.DetailedState selfState = WifiInfo.getDetailedStateOf(state);
				activity.updateWifiState(selfState);
			}
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			final NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (networkInfo != null) {
				final NetworkInfo.DetailedState tempState = networkInfo.getDetailedState();
				activity.updateWifiState(tempState);
			}
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// Both conditions are required: regaining a connection does not reload unless the
			// activity has flagged a pending reload.
			if (WifiUtils.isNetworkConnected(activity.getBaseContext()) && activity.needReload) {
				activity.reloadPage();
			}
		}
	}

}
