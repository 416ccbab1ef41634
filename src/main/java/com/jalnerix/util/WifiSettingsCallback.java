package com.jalnerix.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.jalnerix.materialdialogs.e;
import com.jalnerix.materialdialogs.j;

final class WifiSettingsCallback extends j {

	private final Activity activity;

	WifiSettingsCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void b(e dialog) {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		activity.startActivity(intent);
	}

	@Override
	public final void a(e dialog) {
	}
}
