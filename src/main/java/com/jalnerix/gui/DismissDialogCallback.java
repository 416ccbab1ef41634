/*
 * Buttons for a download dialog: positive does nothing, while negative cancels downloadTask,
 * closes downloadDialog and records the current time through recordUpdateTime.
 */
package com.jalnerix.gui;

import com.afollestad.materialdialogs.MaterialDialog;

final class DismissDialogCallback extends MaterialDialog.ButtonCallback {

    final BaseActivity activity;

    DismissDialogCallback(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
    }

    @Override
    public final void onNegative(MaterialDialog mdialog) {
        if (activity.downloadTask != null) {
            activity.downloadTask.cancel();
        }
        // The dialog is dismissed only when it exists, is still showing and the activity is not
        // finishing.
        if (activity.downloadDialog != null && activity.downloadDialog.isShowing() && !activity.isFinishing()) {
            activity.downloadDialog.dismiss();
        }
        // The time is recorded even when no task or dialog existed.
        BaseActivity.recordUpdateTime(activity, System.currentTimeMillis());
    }

}
