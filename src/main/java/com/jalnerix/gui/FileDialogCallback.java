package com.jalnerix.gui;

import com.jalnerix.materialdialogs.MaterialDialog;
import com.jalnerix.materialdialogs.j;

import java.io.File;

final class FileDialogCallback extends j {

    final BrowserActivity activity;
    /**
     * Both actions receive the same file, and c does nothing.
     */
    private final File file;

    FileDialogCallback(BrowserActivity browserActivity, File fileDialog) {
        activity = browserActivity;
        file = fileDialog;
    }

    @Override
    public final void b(MaterialDialog dialog) {
        BrowserActivity.access$9900(activity, file);
    }

    @Override
    public final void c(MaterialDialog dialog) {

    }

    @Override
    public final void a(MaterialDialog dialog) {
        BrowserActivity.access$9800(activity, file);
    }

}
