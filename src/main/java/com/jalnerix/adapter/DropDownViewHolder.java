/*
 * Caches one WifiListAdapter2 drop-down row's checked SSID text and icon; the row keeps it as its
 * tag.
 */
package com.jalnerix.adapter;

import android.widget.CheckedTextView;
import android.widget.ImageView;

final class DropDownViewHolder
{
	CheckedTextView ssidText;
	ImageView icon;
	
	final WifiListAdapter2 owner;
	
	DropDownViewHolder(WifiListAdapter2 owner){
		this.owner = owner;
	}
}
