package com.jalnerix.model;

import android.content.pm.ResolveInfo;

/**
 * Plain holder that pairs a ResolveInfo with a display name and a flag.
 */
public class BestResolveInfo {
	public ResolveInfo resolveInfo;
	public String name;
	public boolean isUserSDK;
}
