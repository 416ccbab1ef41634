/*
 * Applies speed-test updates to a SpeedTestFragment's views on the handler's thread, and does
 * nothing when the fragment has no activity or its activity is finishing. Code 1 moves the
 * speedometer to arg1, ignoring zero or negative values. Code 2 refreshes the average text and
 * attaches the result adapter to the list again.
 */
package com.jalnerix.gui.fragment;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

class SpeedTestUiHandler extends Handler {
	final SpeedTestFragment fragment;
	
	SpeedTestUiHandler(SpeedTestFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) { 
        case 1:
        	if(fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
        		 int length = msg.arg1;
        		 if (length > 0) {
	 	    			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	 	    				fragment.speedometer.setSpeed(length, true);
	 	    			} else {
	 	    				fragment.speedometer.setSpeed(length);
	 	    			}
        		 }
        	}
        	break;
        case 2:
        	if(fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
        		fragment.updateAverageText();
        		if (fragment.speedAdapter != null) {
        			fragment.resultList.setAdapter(fragment.speedAdapter);
        		}
        	}
        	break;
        }
	}
}
