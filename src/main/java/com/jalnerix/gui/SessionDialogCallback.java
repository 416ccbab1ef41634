/*
 * Dialog buttons for a VersionInfo: positive starts a download of its URL through
 * BaseActivity.startDownload, while negative only records the current time through
 * recordUpdateTime, so no download runs.
 */
package com.jalnerix.gui;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnerix.update.VersionInfo;

final class SessionDialogCallback extends MaterialDialog.ButtonCallback {

    final BaseActivity activity;
    private final VersionInfo config;

    SessionDialogCallback(BaseActivity baseActivity, VersionInfo versionInfo) {
        activity = baseActivity;
        config = versionInfo;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        BaseActivity.startDownload(activity, config.getUrl());
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {
        BaseActivity.recordUpdateTime(activity, System.currentTimeMillis());
    }

}
