/*
 * Caches one WifiListAdapter2 spinner row's SSID text and icon; the row keeps it as its tag.
 */
package com.jalnerix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SpinnerViewHolder
{
	TextView ssidText;
	ImageView icon;
	
	final WifiListAdapter2 owner;
	
	SpinnerViewHolder(WifiListAdapter2 owner) {
		this.owner = owner;
	}
}
