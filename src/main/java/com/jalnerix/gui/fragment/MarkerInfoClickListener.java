/*
 * Handles a click on a nearby-map marker's info view. When the fragment holds a matched scan
 * result and the marker has a password, it packs the scan, password, keyplain and a from-map flag
 * into a bundle and opens the "create" screen with it. In every case it then hides the selected
 * marker's info window and clears the selection.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.jalnerix.Constants;
import com.jalnerix.common.StringUtils;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.model.WifiMarker;

final class MarkerInfoClickListener
        implements View.OnClickListener
{
    final HotspotsNearbyMapFragment fragment;
    private final WifiMarker hotspot;

    MarkerInfoClickListener(HotspotsNearbyMapFragment fragment, WifiMarker hotspot)
    {
        this.fragment = fragment;
        this.hotspot = hotspot;
    }

    public final void onClick(View view)
    {
        // Both conditions are needed; without a matched scan or a non-empty password, nothing is
        // opened.
        if ((this.fragment.matchedScan != null) && (!StringUtils.isEmpty(this.hotspot.getPassword())))
        {
            Bundle bundle = new Bundle();
            bundle.putParcelable(Constants.EXTRA_SCAN_RESULT, this.fragment.matchedScan);
            bundle.putString(Constants.EXTRA_PASSWORD, this.hotspot.getPassword());
            bundle.putString(Constants.EXTRA_KEY_PLAIN, this.hotspot.getKeyplain());
            bundle.putBoolean(Constants.EXTRA_FROM_NEARBY_MAP, true);

            // On API 11 and up, the reveal activity starts from the click point with no default
            // transition animation. Older versions start WiFiToolsActivity directly with the same
            // bundle.
            if (Build.VERSION.SDK_INT >= 11)
            {
                // reveal animation starts from the horizontal center of the clicked view
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Example: a view at x 100 that is 200 wide gives x 200; y stays at the view's top
                // edge.
                location[0] += view.getWidth() / 2;
                RevealActivity.startRevealWithBundle(location, this.fragment.getActivity(), "create", bundle);
                this.fragment.getActivity().overridePendingTransition(0, 0);
            }
            else
                WiFiToolsActivity.startWithExtras((Context) this.fragment.getActivity(), "create", bundle);
        }
        // This runs whether or not a screen was opened, so a marker without a password just closes
        // its info window.
        if (this.fragment.selectedMarker != null)
        {
            this.fragment.selectedMarker.hideInfoWindow();
            HotspotsNearbyMapFragment.clearSelectedMarker(this.fragment);
        }
    }
}
