package com.jalnerix.gui.fragment;

import android.preference.Preference;

import com.jalnerix.materialdialogs.DialogCallback;
import com.jalnerix.materialdialogs.MaterialDialog;

final class JalneRixDetailDialogCallback extends DialogCallback {
	final JalneRixDetailFragment fragment;
	private final Preference preference;
	
	JalneRixDetailDialogCallback(JalneRixDetailFragment fragment, Preference preference) {
		this.fragment = fragment;
		this.preference = preference;
	}

	@Override
	public void onNegative(MaterialDialog materialDialog) {
	}


	@Override
	public void onPositive(MaterialDialog materialDialog) {
		fragment.deleteCell(preference.getKey());
	}
}
