/*
 * Keeps the fragment, list position and search from when the edit dialog opened, and on OK passes
 * all three with the dialog to MoreSearchFragment.updateSearch.
 */
package com.jalnerix.gui.fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnerix.model.Search;

/** The edit-search dialog's OK: replaces the search site at its position. */
final class EditSearchCallback extends MaterialDialog.ButtonCallback {
    private final MoreSearchFragment fragment;
    private final int position;
    /**
     * The entry as it was when editing began.
     */
    private final Search search;

    EditSearchCallback(MoreSearchFragment fragment, int position, Search search) {
        this.fragment = fragment;
        this.position = position;
        this.search = search;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        MoreSearchFragment.updateSearch(fragment, position, search, dialog);
    }
}
