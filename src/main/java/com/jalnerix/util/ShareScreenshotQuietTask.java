/*
 * Runnable that shows the share dialog for a saved screenshot path without a title. Any exception
 * from building or showing the dialog is swallowed, so a failure shows nothing.
 */
package com.jalnerix.util;

import android.app.Activity;

import com.jalnerix.gui.dialog.ShareDialog;

final class ShareScreenshotQuietTask implements Runnable {

    private final Activity activity;
    private final String shareText;
    private final String filePath;

    ShareScreenshotQuietTask(final Activity acti, final String text, final String path) {
        super();
        activity = acti;
        shareText = text;
        filePath = path;
    }

    @Override
    public void run() {
        try {
            ShareDialog qqShareDialog = new ShareDialog(
                    activity, shareText, shareText, null, filePath, true, true);
            qqShareDialog.show();
        } catch (Exception e) {
        }
    }
}
