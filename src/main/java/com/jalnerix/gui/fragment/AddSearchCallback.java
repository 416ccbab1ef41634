package com.jalnerix.gui.fragment;

import com.afollestad.materialdialogs.MaterialDialog;

/** The add-search dialog's OK: adds the typed search site. */
final class AddSearchCallback extends MaterialDialog.ButtonCallback {
    private final MoreSearchFragment fragment;

    AddSearchCallback(MoreSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        MoreSearchFragment.addSearch(fragment, dialog);
    }
}
