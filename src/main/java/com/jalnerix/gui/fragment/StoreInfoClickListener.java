/*
 * Opens BrowserActivity when a map marker's info window is tapped, then hides that window and
 * clears the fragment's selected marker.
 */
package com.jalnerix.gui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalnerix.Constants;
import com.jalnerix.common.StringUtils;
import com.jalnerix.gui.BrowserActivity;
import com.jalnerix.model.WifiMarker;

class StoreInfoClickListener implements View.OnClickListener {
	final StoresNearbyMapFragment fragment;
	private final WifiMarker wifi;
	
	StoreInfoClickListener(StoresNearbyMapFragment fragment, WifiMarker wifi) {
		this.fragment = fragment;
		this.wifi = wifi;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), BrowserActivity.class);
		Bundle extras = new Bundle();
		// Connection extras, including the password and the matched scan, are added only when the
		// fragment has a matched scan and the marker's password is non-empty.
		if (fragment.matchedScan != null && !StringUtils.isEmpty(wifi.getPassword())) {
			extras.putString(Constants.EXTRA_KEYPLAIN, wifi.getKeyplain());
			extras.putBoolean(Constants.EXTRA_CONNECTABLE, true);
			extras.putParcelable(Constants.EXTRA_MATCHED_SCAN, fragment.matchedScan);
			extras.putString(Constants.EXTRA_PASSWORD, wifi.getPassword());
		}
		
		String url = null;
		// An empty description falls back to the fixed homepage URL; otherwise the description
		// itself is the page to open.
		if (StringUtils.isEmpty(wifi.getDescription())) {
			url = "http://www.homepage.example";
		} else {
			url = wifi.getDescription();
		}
		extras.putString(Constants.EXTRA_URL, url);
		
		intent.putExtras(extras);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The activity gets the result under request code 10001. selectedMarker is read on the
		// next line, so clearSelectedMarker has to stay after it.
		fragment.getActivity().startActivityForResult(intent, 10001);
		fragment.selectedMarker.hideInfoWindow();
		
		StoresNearbyMapFragment.clearSelectedMarker(fragment);
	}
}
