/*
 * Holds one speed test row's speed switcher, time view and URL view. They are looked up once when
 * the row is inflated and reused when it is recycled.
 */
package com.jalnerix.adapter;

import android.widget.TextSwitcher;
import android.widget.TextView;

final class SpeedTestViewHolder
{
	TextSwitcher speed;
	TextView time;
	TextView url;
	final SpeedTestAdapter adapter;

	private SpeedTestViewHolder(SpeedTestAdapter paramSpeedTestAdapter)
	{
		this.adapter = paramSpeedTestAdapter;
	}

	/**
	 * Package code creates holders here, and this delegates to the private constructor to record
	 * the owning adapter.
	 */
	SpeedTestViewHolder(SpeedTestAdapter paramSpeedTestAdapter, byte paramByte)
	{
		this(paramSpeedTestAdapter);
	}
}
