/*
 * Loads whatever the activity's url field holds when run, not when constructed, into its WebView.
 */
package com.jalnerix.gui;

final class LoadUrlTask2 implements Runnable {
	final BrowserActivity activity;

	LoadUrlTask2(BrowserActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.webView.loadUrl(this.activity.url);
	}
}
