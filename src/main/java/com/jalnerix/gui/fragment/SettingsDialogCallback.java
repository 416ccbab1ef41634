package com.jalnerix.gui.fragment;

final class SettingsDialogCallback extends com.jalnerix.materialdialogs.j {
    SettingsDialogCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(com.jalnerix.materialdialogs.e dialog) {
        this.fragment.forceUpdateLocation.setChecked(false);
    }

    @Override
    public final void b(com.jalnerix.materialdialogs.e dialog) {
    }

    final SettingsFragment fragment;
}
