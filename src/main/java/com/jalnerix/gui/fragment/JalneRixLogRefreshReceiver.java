/*
 * Receives broadcasts for a JalneRixLogFragment. Only for the wifi refresh-UI action does it call
 * the fragment's static reloadIfChanged with that fragment; other actions are ignored.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class JalneRixLogRefreshReceiver extends BroadcastReceiver {
	final JalneRixLogFragment fragment;
	
	JalneRixLogRefreshReceiver(JalneRixLogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    if ("com.jalnerix.wifi.action.refresh_ui".equals(intent.getAction())) {
	    		JalneRixLogFragment.reloadIfChanged(fragment);
	    }
	}
}
