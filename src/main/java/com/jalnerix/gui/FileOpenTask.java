/*
 * Wraps a BrowserActivity.openFile call for one File in a Runnable, so the call can be queued and
 * run later on whatever thread executes it.
 */
package com.jalnerix.gui;

import java.io.File;

final class FileOpenTask implements Runnable {

    final BrowserActivity activity;
    private final File file;

    FileOpenTask(BrowserActivity browserActivity, File openFile) {
        activity = browserActivity;
        file = openFile;
    }

    @Override
    public final void run() {
        // Passes the file captured at construction to openFile.
        activity.openFile(file);
    }

}
