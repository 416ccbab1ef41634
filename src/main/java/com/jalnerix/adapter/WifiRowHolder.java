/*
 * Caches a traffic row's icon and three text views for WifiRowAdapter, stored as the row's tag.
 */
package com.jalnerix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class WifiRowHolder {

	final WifiRowAdapter owner;
	TextView ssid;
	TextView level;
	TextView frequency;
	ImageView icon;

	private WifiRowHolder(WifiRowAdapter adapter) {
		super();
		owner = adapter;
	}

	WifiRowHolder(WifiRowAdapter adapter, byte b) {
		this(adapter);
	}
}
