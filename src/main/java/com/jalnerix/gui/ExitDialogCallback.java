/*
 * Both buttons finish the activity. Positive first starts a new thread running ExitTask, which
 * passes this callback's activity to sharePiratedNotice.
 */
package com.jalnerix.gui;

import com.afollestad.materialdialogs.MaterialDialog;

final class ExitDialogCallback extends MaterialDialog.ButtonCallback {

    final BaseActivity activity;

    ExitDialogCallback(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        new Thread(new ExitTask(ExitDialogCallback.this)).start();
        activity.finish();
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {
        activity.finish();
    }

}
