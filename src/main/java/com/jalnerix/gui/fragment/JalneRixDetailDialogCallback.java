/*
 * Button callback for a confirmation dialog about one preference. The positive button asks the
 * fragment to delete the cell keyed by that preference's key, and the negative button does
 * nothing.
 */
package com.jalnerix.gui.fragment;

import android.preference.Preference;

import com.afollestad.materialdialogs.MaterialDialog;

final class JalneRixDetailDialogCallback extends MaterialDialog.ButtonCallback {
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
