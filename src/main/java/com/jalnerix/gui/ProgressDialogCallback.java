package com.jalnerix.gui;

import com.jalnerix.materialdialogs.MaterialDialog;
import com.jalnerix.materialdialogs.j;

final class ProgressDialogCallback extends j {

    final BrowserActivity activity;

    ProgressDialogCallback(BrowserActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    public final void b(MaterialDialog dialog) {
    }

    @Override
    public final void a(MaterialDialog dialog) {
        // The task is cancelled even if the dialog below is not dismissed.
        if (activity.progressTask != null) {
            activity.progressTask.cancel();
        }
        // Dismisses only a showing dialog of an activity that is not finishing.
        if (activity.progressDialog != null && activity.progressDialog.isShowing() && !activity.isFinishing()) {
            activity.progressDialog.dismiss();
        }
    }

}
