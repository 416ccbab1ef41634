/*
 * Runnable that, when run, posts an empty message with code 1 to the fragment's downloadHandler.
 */
package com.jalnerix.gui.fragment;

import com.jalnerix.common.HandlerMessages;

class SpeedTestStartTask implements Runnable {
	final SpeedTestFragment fragment;
	
	SpeedTestStartTask(SpeedTestFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
	  HandlerMessages.sendEmptyMessage(fragment.downloadHandler, 1);
	}
}
