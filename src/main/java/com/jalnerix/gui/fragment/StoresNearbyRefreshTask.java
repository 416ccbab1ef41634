/*
 * Runnable that, when run, posts an empty message with code 1 to the fragment's handler field.
 */
package com.jalnerix.gui.fragment;

import com.jalnerix.common.HandlerMessages;

class StoresNearbyRefreshTask implements Runnable {
	final StoresNearbyMapFragment fragment;
	
	StoresNearbyRefreshTask(StoresNearbyMapFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
	  HandlerMessages.sendEmptyMessage(fragment.handler, 1);
	}
}
