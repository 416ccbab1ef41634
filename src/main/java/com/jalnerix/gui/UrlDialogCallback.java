/*
 * Dialog callback whose positive button starts a download of the held URL through
 * BaseActivity.startDownload; it overrides no other button.
 */
package com.jalnerix.gui;

import com.afollestad.materialdialogs.MaterialDialog;

final class UrlDialogCallback extends MaterialDialog.ButtonCallback {

    final BaseActivity activity;
    /**
     * Captured at construction and passed unchanged to startDownload.
     */
    private final String url;

    UrlDialogCallback(BaseActivity baseActivity, String downloadUrl) {
        activity = baseActivity;
        url = downloadUrl;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        BaseActivity.startDownload(activity, url);
    }

}
