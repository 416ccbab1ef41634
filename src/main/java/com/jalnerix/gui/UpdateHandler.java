/*
 * Handles the results of update checks and APK downloads for a BaseActivity on the handler's
 * looper, with message.what selecting the step. Code 1 reports a check failure chosen by arg1.
 * Codes 2 and 4 compare the server's VersionInfo with the installed version code. Code 3 opens the
 * system installer for a downloaded file, codes 6 and 7 drive the download progress bar, code 8
 * reports a download failure, and codes 9 and 10 show fixed warnings. Each handled case first
 * checks that the activity is not finishing. Case 2 shows a toast when no dialog is due or parsing
 * fails, while case 4 stays silent in those situations.
 */
package com.jalnerix.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.update.AppInfo;
import com.jalnerix.update.VersionInfo;

import java.io.File;

final class UpdateHandler extends Handler {
	final BaseActivity activity;

	UpdateHandler(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		// Placing default first does not change matching; codes such as 5 and any unlisted value
		// return without action.
		default:
			return;
		case 1: // '\001'
			if (!activity.isFinishing()) {
				if (activity.loadingDialog != null
						&& activity.loadingDialog.isShowing()
						&& !activity.isFinishing())
					activity.loadingDialog.dismiss();
				// The arg1 values map as follows: 1 is check failure, 2 is timeout, 3 is update
				// failure and 4 opens the pirated dialog. Any other value only dismisses the
				// loading dialog.
				if (message.arg1 == 1) {
					BestToast.showToast(activity.getBaseContext(),
							R.string.check_for_updates_fails, Toast.LENGTH_SHORT);
					return;
				}
				if (message.arg1 == 2) {
					BestToast.showToast(activity.getBaseContext(),
							R.string.timeouterror, Toast.LENGTH_SHORT);
					return;
				}
				if (message.arg1 == 3) {
					BestToast.showToast(activity.getBaseContext(),
							R.string.updates_fails, Toast.LENGTH_SHORT);
					return;
				}
				if (message.arg1 == 4) {
					BaseActivity.openPiratedDialog(activity);
					// commit writes the "daodao" flag synchronously on this thread before the
					// handler returns.
					SharedPreferences.Editor editor = activity.preferences.edit();
					editor.putBoolean("daodao", true);
					editor.commit();
					return;
				}
			}
			return;
		case 2: // '\002'
			if (!activity.isFinishing()) {
				if (activity.loadingDialog != null
						&& activity.loadingDialog.isShowing()
						&& !activity.isFinishing()) {
					activity.loadingDialog.dismiss();
				}
				VersionInfo versionInfo = (VersionInfo) message.obj;
				if (versionInfo != null) {
					try {
						int currentVersionCode = AppInfo
								.getVersionCode(activity.getBaseContext());
						// Both codes come from strings; a non-numeric value throws
						// NumberFormatException, and the catch turns it into a failure toast.
						int serverVersionCode = Integer.parseInt(versionInfo
								.getVersionCode());
						int minVersionCode = Integer.parseInt(versionInfo
								.getMinVersionCode());
						
						Log.e("currentVersionCode", "currentVersionCode="
								+ currentVersionCode);
						Log.e("serverVersionCode", "serverVersionCode="
								+ serverVersionCode);

						// The minimum code and description are saved before any branch, so they
						// are stored even when only a toast follows.
						BaseActivity.saveExpiredVersion(activity, minVersionCode,
								versionInfo.getDescription());

						// Example with the installed build at 40: server 45 and minimum 42 open
						// the update dialog; server 40 and minimum 40 open the expired dialog
						// because 40 >= 40; server 40 and minimum 30 show the up-to-date toast.
						// The newer-version test comes first, so a build below the minimum still
						// sees the update dialog when the server has a newer one.
						if (serverVersionCode > currentVersionCode) {
							BaseActivity.showUpdateDialog(activity, versionInfo);
						} else if (minVersionCode >= currentVersionCode) {
							BaseActivity.openExpiredDialog(activity, versionInfo.getDescription());
						} else if (serverVersionCode <= currentVersionCode) {
							BestToast.showToast(activity.getBaseContext(),
									R.string.your_current_version_is_the_newest, Toast.LENGTH_SHORT);
						}
					} catch (Exception exception) {
						BestToast.showToast(activity.getBaseContext(),
								R.string.check_for_updates_fails, Toast.LENGTH_SHORT);
					}
				}
			}
			break;
		case 3: // '\003'
			if (!activity.isFinishing()) {
				// The update time is recorded before the dialog and install steps, so it is stored
				// even if launching the installer fails.
				BaseActivity.recordUpdateTime(activity, System.currentTimeMillis());
				if (activity.downloadDialog != null
						&& activity.downloadDialog.isShowing()
						&& !activity.isFinishing())
					activity.downloadDialog.dismiss();
				File file = (File) message.obj;
				try {
					// Opens the file as an Android package archive; request code 10002 is what the
					// activity's onActivityResult receives for this launch. Any failure is logged
					// and shown as an update-failure toast.
					Intent intent1 = new Intent("android.intent.action.VIEW");
					intent1.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					activity.startActivityForResult(intent1, 10002);
				} catch (Exception exception1) {
					Log.e("UpdateHandler", "install failed", exception1);
					BestToast.showToast(activity.getBaseContext(),
							R.string.updates_fails, Toast.LENGTH_SHORT);
				}
			}
			break;
		case 4: // '\004'
			if (!activity.isFinishing()) {
				VersionInfo versionInfo1 = (VersionInfo) message.obj;
				if (versionInfo1 != null) {
					try {
						int currentVersionCode = AppInfo
								.getVersionCode(activity.getBaseContext());
						int serverVersionCode = Integer.parseInt(versionInfo1
								.getVersionCode());
						int minVersionCode = Integer.parseInt(versionInfo1
								.getMinVersionCode());
						Log.e("currentVersionCode", "currentVersionCode="
								+ currentVersionCode);
						Log.e("serverVersionCode", "serverVersionCode="
								+ serverVersionCode);

						BaseActivity.saveExpiredVersion(activity, minVersionCode,
								versionInfo1.getDescription());
						// Unlike case 2, the expiry test runs before the newer-version test. With
						// installed 40, minimum 40 and server 45, this case opens the expired
						// dialog, where case 2 would open the update dialog.
						if (minVersionCode >= currentVersionCode) {
							BaseActivity.openExpiredDialog(activity, versionInfo1.getDescription());
						} else if (serverVersionCode > currentVersionCode) {
							BaseActivity.showUpdateDialog(activity, versionInfo1);
						}
					} catch (Exception exception2) {
						// Parse or lookup errors end handling here with no message to the user.
						return;
					}
				}
			}
			break;
		case 6: // '\006'
			if (!activity.isFinishing()) {
				int i = message.arg1;
				// arg1 is the total for downloadProgressBar here, and the current amount in case
				// 7.
				activity.downloadProgressBar.setMax(i);
			}
			break;
		case 7: // '\007'
			if (!activity.isFinishing()) {
				int j = message.arg1;
				activity.downloadProgressBar.setProgress(j);
			}
			break;
		case 8: // '\b'
			if (!activity.isFinishing()) {
				if (activity.downloadDialog != null
						&& activity.downloadDialog.isShowing()
						&& !activity.isFinishing()) {
					activity.downloadDialog.dismiss();
				}
				// arg1 == 1 selects the timeout text; every other value shows the generic check
				// failure.
				if (message.arg1 == 1) {
					BestToast.showToast(activity.getBaseContext(),
							R.string.timeouterror, Toast.LENGTH_SHORT);
				} else {
					BestToast.showToast(activity.getBaseContext(),
							R.string.check_for_updates_fails, Toast.LENGTH_SHORT);
				}
			}
			break;
		case 9: // '\t'
			if (!activity.isFinishing()) {
				BestToast.showToast(activity.getBaseContext(),
						R.string.in_such_cases, Toast.LENGTH_LONG);
			}
			break;
		case 10: // '\n'
			if (!activity.isFinishing()) {
				// The literal 1 passed as the duration has the same value as Toast.LENGTH_LONG.
				BestToast
						.showToast(
								activity.getBaseContext(),
								R.string.xposed_causes_this_app_to_fc_error,
								1);
			}
			break;
		}
	}
}
