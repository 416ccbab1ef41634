/*
 * Runnable that passes currentUrl to loadUrl, reading the field when it runs, not when it is
 * built.
 */
package com.jalnerix.gui;

final class LoadCurrentUrlTask implements Runnable {

    final BrowserActivity activity;

    LoadCurrentUrlTask(BrowserActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    public final void run() {
        activity.loadUrl(activity.currentUrl);
    }

}
