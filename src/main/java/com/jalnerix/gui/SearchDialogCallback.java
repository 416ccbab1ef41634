package com.jalnerix.gui;

import com.jalnerix.materialdialogs.MaterialDialog;
import com.jalnerix.materialdialogs.j;

final class SearchDialogCallback extends j {

    final BrowserActivity activity;
    private final String url;

    SearchDialogCallback(BrowserActivity browserActivity, String searchUrl) {
        activity = browserActivity;
        url = searchUrl;
    }

    @Override
    public final void b(MaterialDialog dialog) {
        // url is fixed at construction, but homeUrl is read at click time.
        BrowserActivity.access$9500(activity, url, activity.homeUrl);
    }

    @Override
    public final void a(MaterialDialog dialog) {

    }

}
