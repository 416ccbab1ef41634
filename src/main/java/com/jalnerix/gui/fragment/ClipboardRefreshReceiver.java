/*
 * Passes broadcasts on to the owning ClipboardFragment. Only an intent whose action equals the
 * transfer refresh-UI string calls refreshState, and any other action is ignored.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ClipboardRefreshReceiver extends BroadcastReceiver {
	final ClipboardFragment fragment;
	
	ClipboardRefreshReceiver(ClipboardFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.jalnerix.transfer.action.refresh_ui".equals(intent.getAction())) {
			fragment.refreshState();
		} 
	}
}
