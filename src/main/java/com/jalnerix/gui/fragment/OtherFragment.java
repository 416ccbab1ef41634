/*
 * Shows the "other" preferences screen and sets its title; the unchecked cast means it must be
 * hosted by WiFiToolsActivity.
 */
package com.jalnerix.gui.fragment;

import android.os.Bundle;

import com.jalnerix.R;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.gui.fragment.v4.PreferenceFragment;

public class OtherFragment extends PreferenceFragment{

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.otherpreference);
		
		((WiFiToolsActivity)getActivity()).getSupportActionBar().setTitle(R.string.preference_title_other);
	}
}
