/*
 * Runnable that shows the share dialog for a screenshot with text and title. flag is always false,
 * so the sixth ShareDialog argument differs from the file and quiet tasks, which pass true;
 * exceptions are not caught here and reach the UI thread.
 */
package com.jalnerix.util;

import android.app.Activity;

import com.jalnerix.gui.dialog.ShareDialog;

final class ShareScreenshotTask implements Runnable {

    private final Activity activity;
    private final String shareText;
    private final String shareTitle;
    private final String filePath;
    private final boolean flag;

    ShareScreenshotTask(final Activity acti, final String text, final String title,
                        final String path) {
        super();
        activity = acti;
        shareText = text;
        shareTitle = title;
        filePath = path;
        flag = false;
    }

    @Override
    public void run() {
        ShareDialog qqShareDialog = new ShareDialog(
                activity, shareText, shareText, shareTitle, filePath, flag, true);
        qqShareDialog.show();
    }
}
