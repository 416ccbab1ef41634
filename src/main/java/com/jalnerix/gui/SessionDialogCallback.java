package com.jalnerix.gui;

import com.jalnerix.materialdialogs.MaterialDialog;
import com.jalnerix.materialdialogs.j;
import com.jalnerix.update.VersionInfo;

final class SessionDialogCallback extends j {

    final BaseActivity activity;
    private final VersionInfo config;

    SessionDialogCallback(BaseActivity baseActivity, VersionInfo versionInfo) {
        activity = baseActivity;
        config = versionInfo;
    }

    @Override
    public final void b(MaterialDialog dialog) {
        // Passes the URL from the VersionInfo given at construction.
        BaseActivity.access$6900(activity, config.getUrl());
    }

    @Override
    public final void a(MaterialDialog dialog) {
        // Records the current wall-clock time in milliseconds.
        BaseActivity.access$7000(activity, System.currentTimeMillis());
    }

}
