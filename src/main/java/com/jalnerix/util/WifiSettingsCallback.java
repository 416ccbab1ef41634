/*
 * Dialog button handler: the positive button opens the system Wi-Fi settings screen from the given
 * activity, and the negative button does nothing.
 */
package com.jalnerix.util;

import com.afollestad.materialdialogs.MaterialDialog;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;


final class WifiSettingsCallback extends MaterialDialog.ButtonCallback {

	private final Activity activity;

	WifiSettingsCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPositive(MaterialDialog dialog) {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		activity.startActivity(intent);
	}

	@Override
	public final void onNegative(MaterialDialog dialog) {
	}
}
