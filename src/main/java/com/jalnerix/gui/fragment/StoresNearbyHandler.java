/*
 * Handles messages for a StoresNearbyMapFragment on the handler's thread. Only code 1 acts, by
 * calling the static shareMapInfo with that fragment.
 */
package com.jalnerix.gui.fragment;

import android.os.Handler;
import android.os.Message;

class StoresNearbyHandler extends Handler {
	final StoresNearbyMapFragment fragment;
	
	StoresNearbyHandler(StoresNearbyMapFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
        	StoresNearbyMapFragment.shareMapInfo(fragment);
        	break;
        }
	}
}
