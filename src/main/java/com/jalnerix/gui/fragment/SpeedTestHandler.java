/*
 * Handles messages for a SpeedTestFragment on the handler's thread. Code 1 calls the static
 * shareScreenshot with that fragment, and other codes are ignored.
 */
package com.jalnerix.gui.fragment;

import android.os.Handler;
import android.os.Message;

class SpeedTestHandler extends Handler {
	final SpeedTestFragment fragment;
	
	SpeedTestHandler(SpeedTestFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
        	SpeedTestFragment.shareScreenshot(fragment);
        	break;
        }
	}
}
