/*
 * Runnable that ExitDialogCallback starts on its own thread; it passes that callback's activity to
 * BaseActivity.sharePiratedNotice.
 */
package com.jalnerix.gui;

final class ExitTask implements Runnable {

    final ExitDialogCallback callback;


    ExitTask(ExitDialogCallback eCallback) {
        callback = eCallback;
    }

    @Override
    public void run() {
        BaseActivity.sharePiratedNotice(callback.activity);
    }

}
