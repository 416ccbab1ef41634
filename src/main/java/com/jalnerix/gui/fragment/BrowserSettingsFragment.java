/*
 * Builds a settings screen by loading its preference entries from the browsersettingspreference
 * XML resource when the fragment is created.
 */
package com.jalnerix.gui.fragment;

import android.os.Bundle;

import com.jalnerix.R;
import com.jalnerix.gui.fragment.v4.PreferenceFragment;

public class BrowserSettingsFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.browsersettingspreference);
	}
}
