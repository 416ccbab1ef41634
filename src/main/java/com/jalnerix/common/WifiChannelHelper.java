/*
 * Resolves a channel name for the app. A value cached in the default shared preferences is reused
 * only while its stored version code equals the current one; otherwise the APK is scanned for a
 * META-INF entry, and a value found there is saved together with the version code. The static
 * channel field holds the last result.
 */
package com.jalnerix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class WifiChannelHelper {
	private static String channel;

	/**
	 * Get the channel name stored for the current version code, or read it
	 * from a META-INF entry of the APK.
	 * 
	 * @param context a Android context object.
	 * @return channel name, or "default" if none is found.
	 */
	public static String getWifiChannel(Context context) {
		
		//read preference
		SharedPreferences preference = 
				PreferenceManager.getDefaultSharedPreferences(context);
		int versionCode = getVersionCode(context);
		if (versionCode == -1)
			channel = "";
		else 
		{
			int prevVersionCode = preference.getInt("wifichannel_version", -1);
			if (prevVersionCode == -1)
				channel = "";
			else if (versionCode != prevVersionCode)
				channel = "";
			else 
				channel = preference.getString("wifichannel","");
		}
		
		// A cached empty string falls through to the APK scan.
		if (!StringUtils.isEmpty(channel))
			return channel;

		// from a META-INF entry of the APK.
		channel = findMetaInfValue(context, "wifichannel");
		if (!StringUtils.isEmpty(channel)) 
		{
			SharedPreferences.Editor editor = 
					PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("wifichannel", channel);
			editor.putInt("wifichannel_version", getVersionCode(context));
			editor.commit();
			return channel;
		}
		// "default" is returned without being stored, so the APK is scanned again on the next
		// call.
		return "default";
	}

	/**
	 * Returns the text after the first underscore of the first zip entry whose name starts with
	 * META-INF/ plus the label; for example, META-INF/wifichannel_abc_2 gives abc_2. No matching
	 * entry, no underscore or an I/O error gives an empty string.
	 */
	private static String findMetaInfValue(Context context, String label) {
		String result = "";
		String apkPath = context.getApplicationInfo().sourceDir;
		String findPrefix = "META-INF/" + label;

		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(apkPath);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String entryName = entry.getName();
				if (entryName.startsWith(findPrefix)) {
					result = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (zipfile != null)
					zipfile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String[] keyvalues = result.split("_");
		if (null == keyvalues || keyvalues.length < 2)
			return "";
		return result.substring(keyvalues[0].length() + 1);
	}

	/**
	 * Reads versionCode for this app's own package; a failed lookup returns 1.
	 */
	private static int getVersionCode(Context context) {
		PackageInfo pkg = null;
		try {
			pkg = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 1;
		}
		return pkg.versionCode;
	}
}
