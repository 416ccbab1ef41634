/*
 * Dialog buttons for one URL: positive loads the URL captured at construction through
 * loadWithReferrer, with the activity's homeUrl as referrer, and negative does nothing.
 */
package com.jalnerix.gui;

import com.afollestad.materialdialogs.MaterialDialog;

final class SearchDialogCallback extends MaterialDialog.ButtonCallback {

    final BrowserActivity activity;
    private final String url;

    SearchDialogCallback(BrowserActivity browserActivity, String searchUrl) {
        activity = browserActivity;
        url = searchUrl;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        activity.loadWithReferrer(url, activity.homeUrl);
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {

    }

}
