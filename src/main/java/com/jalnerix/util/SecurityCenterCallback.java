package com.jalnerix.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.jalnerix.materialdialogs.e;
import com.jalnerix.materialdialogs.j;

final class SecurityCenterCallback extends j {
	private final Activity activity;

	SecurityCenterCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void b(e dialog) {
		if (activity != null && !activity.isFinishing()) {
			if (WifiUtils.isMiuiSecurityCenterInstalled(activity)) {
				try {
					Intent miuiIntent = new Intent(Intent.ACTION_VIEW);
					ComponentName componentName = new ComponentName(
							"com.miui.securitycenter",
							"com.miui.permcenter.MainAcitivty");
					miuiIntent.setComponent(componentName);
					activity.startActivity(miuiIntent);
				} catch (Exception e) {
					Log.e("checkMiuiApp", "checkMiuiApp", e);
				}
			} else {
				Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
				activity.startActivityForResult(intent,
						10007);
			}
		}
	}

	@Override
	public final void a(e dialog) {
	}
}
