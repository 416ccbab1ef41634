/*
 * Counts down once from the given length in 100 ms ticks. When it finishes, it asks its
 * WifiMonitor for a new scan by setting the current interval again.
 */
package com.jalnerix.stats;

import android.os.CountDownTimer;
import android.util.Log;

import com.jalnerix.callback.ListViewListener;

final class ScanTimer extends CountDownTimer {

	final WifiMonitor monitor;

	ScanTimer(WifiMonitor wifiMonitor, long startTime) {
		super(startTime, 100);
		monitor = wifiMonitor;
	}

	@Override
	public final void onTick(long millisUntilFinished) {

		// ticks only read the monitor state and report nothing
		if (monitor.listener != null) {

			ListViewListener currentListener = monitor.listener;
			int interval = monitor.scanInterval;

		}

	}

	@Override
	public final void onFinish() {

		try {

			// Setting the same interval only triggers startScan; the countdown is not restarted
			// here.
			monitor.setScanInterval(monitor.scanInterval);

		} catch (Exception e) {

			Log.e("WifiHandler", "Exception", e);
		}

	}

}
