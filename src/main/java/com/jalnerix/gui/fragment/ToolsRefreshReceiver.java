/*
 * Routes broadcasts to a ToolsFragment. The refresh-UI action calls refreshState, and the
 * ui_permission action checks the enable checkbox and then calls toggleService. Other actions are
 * ignored.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ToolsRefreshReceiver extends BroadcastReceiver {
	final ToolsFragment fragment;
	
	ToolsRefreshReceiver(ToolsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.jalnerix.wifi.action.refresh_ui".equals(intent.getAction())) {
			fragment.refreshState();
		} else if ("com.jalnerix.wifi.action.ui_permission".equals(intent.getAction())) {
			fragment.enableCheckBox.setChecked(true);
			fragment.toggleService();
		}
		
	}
}
