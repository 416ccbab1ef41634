package com.jalnerix.gui.fragment;

import com.afollestad.materialdialogs.MaterialDialog;

final class SettingsDialogCallback extends MaterialDialog.ButtonCallback {
    SettingsDialogCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {
        this.fragment.forceUpdateLocation.setChecked(false);
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
    }

    final SettingsFragment fragment;
}
