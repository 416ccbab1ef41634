/*
 * Loads whatever the activity's url field holds when run, not when constructed, into its WebView.
 */
package com.jalnerix.gui;

final class LoadUrlTask implements Runnable {
	final BrowserActivity activity;

	LoadUrlTask(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.webView.loadUrl(this.activity.url);
	}
}
