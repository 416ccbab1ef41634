/*
 * Labels speedometer ticks with the progress rounded to the nearest whole number, e.g. 12.5 gives
 * "13" and 12.4 gives "12"; the maximum is ignored.
 */
package com.jalnerix.gui.fragment;

import com.jalnerix.ui.SpeedometerView;

class SpeedLabelConverter implements SpeedometerView.LabelConverter {
	final SpeedTestFragment fragment;
	
	SpeedLabelConverter(SpeedTestFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public String getLabelFor(double progress, double maxProgress) {
		return String.valueOf((int) Math.round(progress));
	}
}
