/*
 * When its dialog is cancelled, cancels the browser activity's progressTask if one is set; with no
 * task, nothing happens.
 */
package com.jalnerix.gui;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {

    final BrowserActivity activity;

    ProgressCancelListener(BrowserActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.progressTask != null) {
            activity.progressTask.cancel();
        }
    }

}
