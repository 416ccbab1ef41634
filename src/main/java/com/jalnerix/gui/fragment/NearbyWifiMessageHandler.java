/*
 * Runs on the handler's thread to show the problems that NearbyWifiLoader posts from its
 * background load. Code 1 shows the system-time error toast. Code 2 passes the Throwable in obj to
 * the network-error display. Code 3 shows the is-empty toast for nearby hotspots. Other codes are
 * ignored.
 */
package com.jalnerix.gui.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.gui.BestToast;
import com.jalnerix.util.WebApi;

class NearbyWifiMessageHandler extends Handler {
	final NearbyWifiLoader loader;
	
	NearbyWifiMessageHandler(NearbyWifiLoader loader) {
		super();
		this.loader = loader;
	}
	
	@Override
	public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
    		BestToast.showToast(loader.getContext(), R.string.system_time_error, Toast.LENGTH_SHORT);
        	break;
			
        case 2:
        	WebApi.showNetworkError(loader.getContext(), (Throwable) msg.obj);
        	break;
        case 3:
	        BestToast.showToast(loader.getContext(), loader.getContext().getString(R.string.is_empty, loader.getContext().getString(R.string.nearby_wifi_hotspot)), Toast.LENGTH_SHORT);
	    	break;
        }
	}
}
