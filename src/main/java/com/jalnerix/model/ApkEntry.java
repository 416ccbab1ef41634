/*
 * Holds one APK file's package data, path, label and resources, and orders entries so that the
 * most recently modified files sort first.
 */
package com.jalnerix.model;

import android.content.pm.PackageInfo;
import android.content.res.Resources;

import java.io.File;

public final class ApkEntry implements Comparable
{
	public PackageInfo packageInfo;
	public String path;
	public String label;
	public Resources resources;
	
	@Override
	public final int compareTo(Object another)
	{
		ApkEntry right = (ApkEntry)another;
		if (right != null && (right instanceof ApkEntry) 
				&& (this.path != null) && (right.path != null))
		{
			// Ordering reads each file's modification time, and File.lastModified gives 0 for a
			// missing file, so such entries sort last. A null path on either side compares equal.
			File left = new File(this.path);
			File right1 = new File(right.path);
			if(left.lastModified() > right1.lastModified())
				return -1;
			else if(left.lastModified() < right1.lastModified())
				return 1;
			else
				return 0;
		}
		return 0;
		
	}
}
