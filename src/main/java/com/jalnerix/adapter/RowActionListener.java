/*
 * Click handler for the key icon of a WifiListAdapter row, choosing one of three outcomes from the
 * WifiNetworkItem it was built with. A very weak signal only shows a toast. A network with a known
 * password either opens BrowserActivity (hotspot types 1 and 2) or starts the "create" screen with
 * that password. Otherwise the "create" screen gets only the scan result, looked up again from the
 * adapter at the stored position. The "create" screen goes through RevealActivity on Honeycomb and
 * later, and straight to WiFiToolsActivity on older releases.
 */
package com.jalnerix.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.common.StringUtils;
import com.jalnerix.gui.BestToast;
import com.jalnerix.gui.BrowserActivity;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.Constants;
import com.jalnerix.model.WifiNetworkItem;

final class RowActionListener implements View.OnClickListener {
    /**
     * wifi is the item captured at bind time; position is used only in the no-password branch, to
     * look the item up again.
     */
    private final WifiNetworkItem wifi;
    private final int position;
    final WifiListAdapter adapter;

    RowActionListener(WifiListAdapter adapter, WifiNetworkItem wifi, int position) {
            this.adapter = adapter;
            this.wifi = wifi;
            this.position = position;
    }
    
    public final void onClick(View v) {
        // ScanResult.level is in dBm, so -85 and anything lower (for example -90) stops here
        // before any password check, while -84 goes on.
        if (wifi.getScanResult().level <= -85) {
        	BestToast.showToast(adapter.activity, R.string.signal_is_very_poor, Toast.LENGTH_SHORT);
        } else if (!StringUtils.isEmpty(this.wifi.getPassword())) {
                // Types 1 and 2 are the ones WifiListAdapter labels as store and public hotspots.
                if(this.wifi.getHotspotType() == 1 || 
            			this.wifi.getHotspotType() == 2) {
	            	// connect the wifi and view the page
	                Intent intent = new Intent(adapter.activity, BrowserActivity.class);
	                
	                Bundle bundle = new Bundle();
	                	                
	            	bundle.putBoolean(Constants.EXTRA_HAS_PASSWORD, true);	            	
	                bundle.putInt(Constants.EXTRA_HOTSPOT_ID, wifi.getHotspotId());
	                bundle.putParcelable(Constants.EXTRA_SCAN_RESULT, this.wifi.getScanResult());
	                bundle.putString(Constants.EXTRA_ALIAS, this.wifi.getAlias());
	                bundle.putString(Constants.EXTRA_PASSWORD, this.wifi.getPassword());
	                
	                // use the saved password as webview url.
	                // if no url is set, use the default url.
	                String url = "http://www.hotspot.example";	                
	                // A non-empty getSavedPassword value replaces the default address as the page
	                // URL.
	                if(!StringUtils.isEmpty(this.wifi.getSavedPassword()))
	                {
	                	url = this.wifi.getSavedPassword();
	                }
	                bundle.putString(Constants.EXTRA_URL, url);
	                intent.putExtras(bundle);
	                
	                // Start in a new task
	                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                // Started for a result through the adapter's activity, so that activity
	                // receives the outcome under request code 10001.
	                adapter.activity.startActivityForResult(intent, 10001);            		
                }
	            else
	            {
		            // create the wifi
	                // The password is known, so it is passed along.
	                Bundle bundle = new Bundle();
	                bundle.putParcelable(Constants.EXTRA_SCAN_RESULT, this.wifi.getScanResult());
	                bundle.putString(Constants.EXTRA_ALIAS, this.wifi.getAlias());
	                bundle.putInt(Constants.EXTRA_HOTSPOT_ID, this.wifi.getHotspotId());
	                bundle.putString(Constants.EXTRA_PASSWORD, this.wifi.getPassword());	                

	                // Both branches set EXTRA_HAS_PASSWORD to true; only the reveal path also
	                // computes a screen origin.
	                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	                	bundle.putBoolean(Constants.EXTRA_HAS_PASSWORD, true);
	                	// reveal activity works well on android 3.0 and above.                	
	                	int[] startingLocation = new int[2];
	                	v.getLocationOnScreen(startingLocation);
	                	// The origin is the view's top-left screen position shifted right by half
	                	// its width; for example, a 100-pixel-wide icon at x=500 gives x=550, and
	                	// y stays at the top edge.
	                	startingLocation[0] += v.getWidth() / 2;
	                    RevealActivity.startRevealWithBundle(startingLocation, adapter.activity, "create", bundle);
	                    // Passing 0 for both animations suppresses the default transition, so only
	                    // the reveal animation is seen.
	                    adapter.activity.overridePendingTransition(0, 0);
	                }
	                else
	                {
	                	bundle.putBoolean(Constants.EXTRA_HAS_PASSWORD, true);
	                	WiFiToolsActivity.startWithExtras((Context) adapter.activity, "create", bundle);
	                }
	            }            
        }
        else
        {
            // getNetwork returns null for a position past the end of the list, and then the click
            // does nothing.
            WifiNetworkItem wifi = adapter.getNetwork(position);
            if (wifi != null) {                    
                final Bundle bundle = new Bundle();
                // Only the scan result is passed here, with no password, alias or hotspot id.
                bundle.putParcelable(Constants.EXTRA_SCAN_RESULT, wifi.getScanResult());
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {                        	
                	// reveal activity works well on android 3.0 and above.
                	int[] startingLocation = new int[2];
                	v.getLocationOnScreen(startingLocation);
                	startingLocation[0] += v.getWidth() / 2;
                    RevealActivity.startRevealWithBundle(startingLocation, adapter.activity, "create", bundle);
                }
                else
                {
                	WiFiToolsActivity.startWithExtras((Context) adapter.activity, "create", bundle);
                }
            }
        }
    }
}
