/*
 * On confirm, passes the captured title and content to activity.postEntry with an empty third
 * argument, the post target id, name and extra as read at click time, and 6. Negative does
 * nothing.
 */
package com.jalnerix.gui;

import com.afollestad.materialdialogs.MaterialDialog;

final class TwoArgDialogCallback extends MaterialDialog.ButtonCallback {

    final BrowserActivity activity;
    private final String content;
    private final String title;

    TwoArgDialogCallback(BrowserActivity browserActivity, String dialogTitle, String dialogContent) {
        activity = browserActivity;
        title = dialogTitle;
        content = dialogContent;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        activity.postEntry(title, content, "", activity.postTargetId, activity.postTargetName, activity.postTargetExtra, 6);
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {

    }

}
