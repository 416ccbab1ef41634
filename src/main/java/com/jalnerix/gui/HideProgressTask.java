/*
 * Hides the activity's progress view and then calls onProgressHidden, so that callback already
 * sees the view gone.
 */
package com.jalnerix.gui;

import android.view.View;

final class HideProgressTask implements Runnable {
	final BrowserActivity activity;

	HideProgressTask(BrowserActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.progressView.setVisibility(View.GONE);
		activity.onProgressHidden();
	}
}
