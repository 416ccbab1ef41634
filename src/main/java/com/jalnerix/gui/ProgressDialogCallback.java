/*
 * Buttons for the progress dialog: positive does nothing, while negative cancels progressTask and
 * dismisses progressDialog if it is still showing and the activity is not finishing.
 */
package com.jalnerix.gui;

import com.afollestad.materialdialogs.MaterialDialog;

final class ProgressDialogCallback extends MaterialDialog.ButtonCallback {

    final BrowserActivity activity;

    ProgressDialogCallback(BrowserActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {
        if (activity.progressTask != null) {
            activity.progressTask.cancel();
        }
        if (activity.progressDialog != null && activity.progressDialog.isShowing() && !activity.isFinishing()) {
            activity.progressDialog.dismiss();
        }
    }

}
