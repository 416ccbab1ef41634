/*
 * Click handler for a hotspot entry in BackupHotspotFragment. It opens the "create" screen only
 * when the fragment has a matched scan result and the marker has a non-empty password; the Bundle
 * it passes flags that the data came from backup. In every case it then closes and clears the
 * fragment's selected marker.
 */
package com.jalnerix.gui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.jalnerix.Constants;
import com.jalnerix.common.StringUtils;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.model.WifiMarker;

final class HotspotShareClickListener implements View.OnClickListener {
	final BackupHotspotFragment fragment;
	private final WifiMarker info;

	HotspotShareClickListener(BackupHotspotFragment fragment, WifiMarker info) {
		this.fragment = fragment;
		this.info = info;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.matchedScanResult != null
				&& !StringUtils.isEmpty(info.getPassword())) {
			Bundle bundle = new Bundle();
			bundle.putParcelable(Constants.EXTRA_SCAN_RESULT,
					fragment.matchedScanResult);
			bundle.putString(Constants.EXTRA_PASSWORD,
					info.getPassword());
			bundle.putString(Constants.EXTRA_KEY_PLAIN,
					info.getKeyplain());
			bundle.putBoolean(Constants.EXTRA_FROM_BACKUP, true);
			if (Build.VERSION.SDK_INT >= 11) {
				int[] coords = new int[2];
				v.getLocationOnScreen(coords);
				// The reveal starts at the view's horizontal centre and top edge; a view at x=100
				// with width 80 gives 140.
				coords[0] += v.getWidth() / 2;
				RevealActivity.startRevealWithBundle(coords,
						fragment.getActivity(), "create",
						bundle);
				fragment.getActivity().overridePendingTransition(0, 0);
			} else {
				WiFiToolsActivity.startWithExtras(fragment.getActivity(),
						"create", bundle);
			}
		}
		if (fragment.selectedMarker != null) {
			fragment.selectedMarker.hideInfoWindow();
			fragment.selectedMarker = null;
		}
	}
}
