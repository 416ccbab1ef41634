/*
 * Click handler for the more image of a WifiListAdapter row; it opens the network's detail screen,
 * passing the SSID and the tag "wifidetail". On Honeycomb and later it opens RevealActivity with a
 * start location at the horizontal centre of the clicked view's top edge. On older releases it
 * opens WiFiToolsActivity directly. Both paths start a new task through the adapter's activity.
 */
package com.jalnerix.adapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.Constants;
import com.jalnerix.model.WifiNetworkItem;

final class WifiDetailClickListener implements View.OnClickListener {
    private final WifiNetworkItem wifi;
    final WifiListAdapter adapter;
    
    WifiDetailClickListener(WifiListAdapter adapter,
            WifiNetworkItem wifi) {
        this.adapter = adapter;
        this.wifi = wifi;
    }
    
    public final void onClick(View v) {
    	Intent i = null;
    	Bundle extras = null;
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		int[] startingLocation = new int[2];
        	v.getLocationOnScreen(startingLocation);
        	// Shifting x by half the width centres the reveal origin horizontally; for example,
        	// x=300 and a width of 80 give 340.
        	startingLocation[0] += v.getWidth() / 2;
        	i = new Intent(adapter.activity, RevealActivity.class);
        	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	i.putExtra("reveal_start_location", startingLocation);
        	extras = new Bundle();
        	i.putExtra("tag", "wifidetail");
        	
        	extras.putString(Constants.EXTRA_SSID, wifi.getScanResult().SSID);
    		// putExtras merges the bundle's SSID into the intent alongside the location and tag
    		// extras already set.
    		i.putExtras(extras);
    		adapter.activity.startActivity(i);

    	}
    	else
    	{
    		i = new Intent(adapter.activity, WiFiToolsActivity.class);
    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	extras = new Bundle();
        	i.putExtra("tag", "wifidetail");
        	
        	extras.putString(Constants.EXTRA_SSID, wifi.getScanResult().SSID);
    		i.putExtras(extras);
    		adapter.activity.startActivity(i);
    	}
    }
}
