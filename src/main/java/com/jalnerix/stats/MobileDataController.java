/*
 * Reads and switches mobile data through hidden platform methods found by reflection, and falls
 * back to system settings screens. The constructor looks up a getter and setter on
 * ConnectivityManager, and on SDK 21 and later also on TelephonyManager; a lookup that fails
 * leaves its field null. isMobileDataEnabled and enableMobileData use the TelephonyManager pair on
 * SDK 21+ and the ConnectivityManager pair below it. When enabling throws, openDataSettings sends
 * the user to a screen to switch data on by hand.
 */
package com.jalnerix.stats;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jalnerix.common.ActivityLauncher;

import java.lang.reflect.Method;

public final class MobileDataController {

	private final String tag = "MobileDataMode";

	private Context appContext;
	private ConnectivityManager connectivityManager;
	private TelephonyManager telephonyManager;

	private Method getMobileDataEnabledMethod;
	private Method setMobileDataEnabledMethod;

	private Method getDataEnabledMethod;
	private Method setDataEnabledMethod;

	public MobileDataController(Context context) {
		super();

		// The application context is kept so the held reference does not keep an Activity alive.
		appContext = context.getApplicationContext();

		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {

			getMobileDataEnabledMethod = connectivityManager.getClass()
					.getMethod("getMobileDataEnabled");
		} catch (Exception e) {
			getMobileDataEnabledMethod = null;
		}

		try {

			setMobileDataEnabledMethod = connectivityManager.getClass()
					.getMethod("setMobileDataEnabled", Boolean.TYPE);
		} catch (Exception e) {
			setMobileDataEnabledMethod = null;
		}

		// TelephonyManager is fetched only on SDK 21+, so it stays null on older devices, where
		// the methods here do not use it.
		if (Build.VERSION.SDK_INT >= 21) {

			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			try {

				getDataEnabledMethod = telephonyManager.getClass().getMethod(
						"getDataEnabled");
			} catch (Exception e) {
				getMobileDataEnabledMethod = null;
			}

			try {

				setDataEnabledMethod = telephonyManager.getClass().getMethod(
						"setDataEnabled", Boolean.TYPE);
			} catch (Exception e) {
				setMobileDataEnabledMethod = null;
			}

		}

	}

	/**
	 * Returns false when the call fails for any reason, including a method that was not found.
	 * Invoking through a null Method reference throws a NullPointerException, which the catch
	 * absorbs.
	 */
	public final boolean isMobileDataEnabled() {

		boolean mobileControl = false;

		try {

			if (Build.VERSION.SDK_INT >= 21) {
				mobileControl = (Boolean) getDataEnabledMethod
						.invoke(telephonyManager);
			} else {

				mobileControl = (Boolean) getMobileDataEnabledMethod
						.invoke(connectivityManager);
			}

		} catch (Exception ex) {

			Log.e(tag, "getDataState", ex);
		}

		return mobileControl;

	}

	/**
	 * Builds several candidate settings intents and hands them to ActivityLauncher.launch. On SDK
	 * 21+ the data-usage screen is listed first; below that, the older phone Settings screen comes
	 * first.
	 */
	private void openDataSettings() {

		Intent androidOLD = new Intent("android.intent.action.VIEW");

		androidOLD
				.setClassName("com.android.phone", "com.android.phone.Settings");

		// FLAG_ACTIVITY_NEW_TASK is needed because the launch goes through the application
		// context, not an Activity.
		androidOLD.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent androidICS = new Intent("android.intent.action.VIEW");

		androidICS.setClassName("com.android.phone",
				"com.android.phone.MobileNetworkSettings");

		androidICS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent roaming = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);

		roaming.setComponent(new ComponentName("com.android.phone",
				"com.android.phone.Settings"));

		Intent androidX = new Intent(Settings.ACTION_WIRELESS_SETTINGS);

		androidX.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (Build.VERSION.SDK_INT >= 21) {

			Intent androidL = new Intent(
					"android.intent.action.MANAGE_NETWORK_USAGE");

			androidL.setComponent(new ComponentName("com.android.settings",
					"com.android.settings.Settings$DataUsageSummaryActivity"));

			androidL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			ActivityLauncher.launch(appContext, androidL, androidICS, roaming,
					androidX);
		} else {
			ActivityLauncher.launch(appContext, androidOLD, androidX,
					androidICS, roaming);
		}

	}

	/**
	 * If no setter was found this does nothing and opens no settings. Any failure of the invoke
	 * leads to openDataSettings.
	 */
	public final void enableMobileData() {

		if (Build.VERSION.SDK_INT >= 21) {

			if (setDataEnabledMethod != null) {

				try {
					setDataEnabledMethod.invoke(telephonyManager, true);

				} catch (Throwable e) {

					Log.e(tag, "Exception", e);

					openDataSettings();
				}
			}

		} else {

			if (setMobileDataEnabledMethod != null) {

				try {

					setMobileDataEnabledMethod.invoke(connectivityManager, true);

					// Blocks the calling thread for 150 ms after the call. An interruption here is
					// also caught and opens the settings screen.
					Thread.sleep(150);// short delay

				} catch (Throwable e) {

					Log.e(tag, "Exception", e);

					openDataSettings();
				}

			}

		}

	}

}
