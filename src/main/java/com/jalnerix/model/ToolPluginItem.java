package com.jalnerix.model;

import android.content.pm.PackageInfo;

/**
 * Plain holder describing a tool plugin's package and the entry points it launches.
 */
public class ToolPluginItem {
	public PackageInfo packageInfo;
	public String launcherActivityName;
	public String launcherServiceName;
	public String pluginPath;
}
