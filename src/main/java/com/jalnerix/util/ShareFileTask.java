/*
 * Runnable that shows the share dialog for an existing file, passing the text as both of the first
 * two ShareDialog arguments and no title. The file must not be null, or run throws.
 */
package com.jalnerix.util;

import android.app.Activity;

import com.jalnerix.gui.dialog.ShareDialog;

import java.io.File;

final class ShareFileTask implements Runnable {

    private final Activity activity;
    private final String shareTitle;
    private final File file;

    ShareFileTask(final Activity acti, final String title, final File fullFile) {
        super();
        activity = acti;
        shareTitle = title;
        file = fullFile;
    }

    @Override
    public void run() {
        ShareDialog qqShareDialog = new ShareDialog(
                activity, shareTitle, shareTitle, null, file.getPath(), true, false);
        qqShareDialog.show();
    }
}
