/*
 * Dialog button handler that opens a permission or security screen. If
 * WifiUtils.isMiuiSecurityCenterInstalled returns true, it launches that security center's
 * activity by its explicit component. Otherwise it opens the system security settings for a
 * result, with request code 10007. The negative button does nothing.
 */
package com.jalnerix.util;

import com.afollestad.materialdialogs.MaterialDialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;


final class SecurityCenterCallback extends MaterialDialog.ButtonCallback {
	private final Activity activity;

	SecurityCenterCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPositive(MaterialDialog dialog) {
		// Nothing is launched when the activity is null or finishing.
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
	public final void onNegative(MaterialDialog dialog) {
	}
}
