/*
 * Wraps WifiManager for scans and Wi-Fi on/off, and feeds broadcast events to a ListViewListener.
 * startMonitoring registers a ScanReceiver for scan results, Wi-Fi state and connectivity changes.
 * If asked, it also starts a ScanTimer that requests one scan when it runs out; stopMonitoring
 * undoes both. The receiver and the timer read listener, wifiManager and scanInterval directly.
 */
package com.jalnerix.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;

import com.jalnerix.callback.ListViewListener;

import java.util.Timer;

public final class WifiMonitor {
	private BroadcastReceiver receiver;

	private Context appContext;

	ListViewListener listener;

	WifiManager wifiManager;

	private ConnectivityManager connectivityManager;

	private CountDownTimer countDown;

	/**
	 * In milliseconds.
	 */
	int scanInterval = 5000; // default scanning delay 5 seconds

	private Timer timer;

	public WifiMonitor(Context context, ListViewListener listViewListener) {
		super();

		receiver = new ScanReceiver(this);

		appContext = context.getApplicationContext();

		listener = listViewListener;

		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		timer = new Timer("wifi_timer", true);

		// The countdown length is fixed here from the default 5000 ms; later setScanInterval calls
		// do not change it.
		countDown = new ScanTimer(this, scanInterval);

	}

	public final int getWifiState() {
		return wifiManager.getWifiState();
	}

	public final void setWifiEnabled(boolean enabled) {
		wifiManager.setWifiEnabled(enabled);
	}

	public final WifiManager getWifiManager() {
		return wifiManager;
	}

	/**
	 * Stores the value and starts a scan at once; the results arrive later through the receiver.
	 */
	public final void setScanInterval(int value) {
		scanInterval = value;
		wifiManager.startScan();
	}

	public final void requestScan() {
		wifiManager.startScan();
	}

	public final boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	/**
	 * With freq false only the receiver is registered and no timed scan is started.
	 */
	public final void startMonitoring(boolean freq) {

		IntentFilter filter = new IntentFilter();

		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// Registration errors are swallowed, so a failed registration leaves the monitor silent
		// and the caller gets no signal.
		try {
			appContext.registerReceiver(receiver, filter);
		} catch (Exception e) {
		}

		if (freq) {

			try {

				countDown.start();

			} catch (Exception e) {
			}

		}

	}

	public final void stopMonitoring(boolean fast) {
		// Unregistering a receiver that is not registered throws IllegalArgumentException; it is
		// absorbed here, so stop can be called without a matching start.
		try {

			appContext.unregisterReceiver(receiver);

		} catch (Exception e) {
		}

		if (fast) {

			try {

				countDown.cancel();

			} catch (Exception e) {
			}
		}
	}

}
