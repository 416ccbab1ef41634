/*
 * Loads whatever the activity's url field holds when run, not when constructed, into its WebView.
 */
package com.jalnerix.gui;

final class LoadUrlTask3 implements Runnable {
	final BrowserActivity activity;

	LoadUrlTask3(BrowserActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.webView.loadUrl(this.activity.url);
	}
}
