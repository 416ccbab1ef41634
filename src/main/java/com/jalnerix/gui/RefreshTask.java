/*
 * Wraps the activity's refresh call in a Runnable so it can be posted or scheduled to run later.
 */
package com.jalnerix.gui;

final class RefreshTask implements Runnable {
	final BrowserActivity activity;

	RefreshTask(BrowserActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.refresh();
	}
}
