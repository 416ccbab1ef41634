package com.jalnerix.gui;

import com.jalnerix.materialdialogs.MaterialDialog;
import com.jalnerix.materialdialogs.j;

final class ExitDialogCallback extends j {

    final BaseActivity activity;

    ExitDialogCallback(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void b(MaterialDialog dialog) {
        // Starts the thread and finishes the activity without waiting for ExitTask.
        new Thread(new ExitTask(ExitDialogCallback.this)).start();
        activity.finish();
    }

    @Override
    public final void a(MaterialDialog dialog) {
        activity.finish();
    }

}
