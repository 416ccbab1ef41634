package com.jalnerix.model;

import android.content.pm.PackageInfo;
import android.content.res.Resources;

import java.io.File;

public class Skin implements Comparable<Skin> {
	public PackageInfo packageInfo;
	public Resources resources;
	public String launcherActivityName;

	public String pluginPath;

	/**
	 * Puts the most recently modified plugin file first. A missing file has lastModified 0, so it
	 * sorts last. A null pluginPath on either side makes the skins compare equal.
	 */
	@Override
	public int compareTo(Skin another) {
		int result = 0;
		if (another != null && another instanceof Skin && pluginPath != null
				&& another.pluginPath != null) {
			File fileMyself = new File(pluginPath);
			File fileAnother = new File(another.pluginPath);
			if (fileMyself.lastModified() > fileAnother.lastModified()) {
				result = -1;
			} else if (fileMyself.lastModified() < fileAnother.lastModified()) {
				result = 1;
			}
		}
		return result;
	}
}
