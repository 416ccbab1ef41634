/*
 * When its dialog is cancelled, cancels the activity's downloadTask if one is set; unlike
 * DismissDialogCallback, it neither dismisses a dialog nor records an update time.
 */
package com.jalnerix.gui;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {

    final BaseActivity activity;

    DismissCancelListener(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.downloadTask != null) {
            activity.downloadTask.cancel();
        }
    }

}
