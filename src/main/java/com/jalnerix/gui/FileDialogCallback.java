/*
 * Dialog buttons for the File captured at construction: positive passes it to activity.openFile,
 * negative to activity.deleteFile, and neutral does nothing, leaving the file as it is.
 */
package com.jalnerix.gui;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

final class FileDialogCallback extends MaterialDialog.ButtonCallback {

    final BrowserActivity activity;
    private final File file;

    FileDialogCallback(BrowserActivity browserActivity, File fileDialog) {
        activity = browserActivity;
        file = fileDialog;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        activity.openFile(file);
    }

    @Override
    public final void onNeutral(MaterialDialog dialog) {

    }

    @Override
    public final void onNegative(MaterialDialog dialog) {
        activity.deleteFile(file);
    }

}
