/*
 * Runs on the looper of the thread that created it and turns numeric message codes from background
 * work into UI changes on a BrowserActivity. Codes 1 and 2 hand a URL or an empty signal back to
 * the activity. Codes 4 and 5 set the range and position of its progress bar. Codes 3, 6 and 7
 * dismiss the loading dialog where needed and show failure, timeout or download-complete toasts.
 * Codes 3 to 7 first check that the activity is not finishing, so late messages do nothing once
 * the screen is closing, while codes 1 and 2 are delivered regardless.
 */
package com.jalnerix.gui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalnerix.R;

import java.io.File;

final class BrowserHandler extends Handler {
	final BrowserActivity activity;

	BrowserHandler(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// A null obj is passed on as a null URL; any other obj must be a String or the cast
			// throws ClassCastException.
			String url = (msg.obj != null ? (String) msg.obj : null);
			activity.handleUrl(url);
			break;
		case 2:
			activity.onEmptyMessage();
			break;
		case 3:
			if (!activity.isFinishing()) {
				BestToast.showToast(activity.getBaseContext(),
						activity.getString(R.string.failure), Toast.LENGTH_LONG);
			}
			break;
		case 4:
			if (!activity.isFinishing()) {
				// arg1 carries the new maximum here, and the current position in case 5.
				int i = msg.arg1;
				activity.progressBar.setMax(i);
			}
			break;
		case 5:
			if (!activity.isFinishing()) {
				int i = msg.arg1;
				activity.progressBar.setProgress(i);
			}
			break;
		case 6:
			if (!activity.isFinishing()) {
				if ((activity.loadingDialog != null)
						&& (activity.loadingDialog.isShowing())
						&& (!activity.isFinishing())) {
					activity.loadingDialog.dismiss();
				}
				int i = msg.arg1;
				// arg1 == 1 selects the timeout text; every other value, including 0, falls back
				// to the generic update-check failure text.
				if (i == 1) {
					BestToast.showToast(activity.getBaseContext(),
							R.string.timeouterror, Toast.LENGTH_SHORT);
				} else {
					BestToast.showToast(activity.getBaseContext(),
							R.string.check_for_updates_fails, Toast.LENGTH_SHORT);
				}
			}
			break;
		case 7:
			if (!activity.isFinishing()) {
				if ((activity.loadingDialog != null)
						&& (activity.loadingDialog.isShowing())) {
					activity.loadingDialog.dismiss();
				}
				File file = (File) msg.obj;
				// The toast appears only for an existing file longer than zero bytes; a null,
				// missing or empty file just dismisses the dialog silently.
				if ((file != null) && (file.exists())
						&& (file.length() > 0L)) {
					BestToast.showToast(activity.getBaseContext(),
							R.string.skin_download_complete, Toast.LENGTH_SHORT);
				}
			}
			break;
		}
	}
}
