/*
 * When its dialog is cancelled, cancels the browser activity's loadTask if one is set; a null
 * loadTask is skipped and nothing else changes.
 */
package com.jalnerix.gui;

import android.content.DialogInterface;

final class BrowserCancelListener implements DialogInterface.OnCancelListener {

    final BrowserActivity activity;

    BrowserCancelListener(BrowserActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.loadTask != null) {
            activity.loadTask.cancel();
        }
    }

}
