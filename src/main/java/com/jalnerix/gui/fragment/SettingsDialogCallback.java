/*
 * Handles the dialog buttons for SettingsFragment. The negative button unchecks
 * forceUpdateLocation and starts ManagerService with the PREFERENCES_CHANGED action, while the
 * positive button leaves the preference as it is.
 */
package com.jalnerix.gui.fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnerix.serivce.ManagerService;
import com.jalnerix.state.ServiceActions;

final class SettingsDialogCallback extends MaterialDialog.ButtonCallback {
    SettingsDialogCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {
        this.fragment.forceUpdateLocation.setChecked(false);
        ManagerService.start(this.fragment.getActivity().getBaseContext(), ServiceActions.PREFERENCES_CHANGED, null);
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
    }

    final SettingsFragment fragment;
}
