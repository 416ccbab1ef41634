/*
 * Shows a short toast through the base context of the browser that belongs to the given JavaScript
 * interface. The message is fixed when the task is built.
 */
package com.jalnerix.gui;

import android.widget.Toast;

final class ToastTask implements Runnable {
	final BrowserActivity.WiFiWebViewJavaScriptInterface owner;
	private final String message;

	ToastTask(BrowserActivity.WiFiWebViewJavaScriptInterface owner,
			String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public final void run() {
		BestToast.showToast(this.owner.browser.getBaseContext(),
				this.message, Toast.LENGTH_SHORT);
	}
}
