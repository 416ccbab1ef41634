package com.jalnerix.gui;

import com.jalnerix.materialdialogs.MaterialDialog;
import com.jalnerix.materialdialogs.j;

final class TwoArgDialogCallback extends j {

    final BrowserActivity activity;
    private final String content;
    private final String title;

    TwoArgDialogCallback(BrowserActivity browserActivity, String dialogTitle, String dialogContent) {
        activity = browserActivity;
        title = dialogTitle;
        content = dialogContent;
    }

    @Override
    public final void b(MaterialDialog dialog) {
        // title and content are fixed at construction, and a does nothing.
        BrowserActivity.access$11000(activity, title, content);
    }

    @Override
    public final void a(MaterialDialog dialog) {

    }

}
