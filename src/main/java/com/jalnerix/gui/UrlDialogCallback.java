package com.jalnerix.gui;

import com.jalnerix.materialdialogs.MaterialDialog;
import com.jalnerix.materialdialogs.j;

final class UrlDialogCallback extends j {

    final BaseActivity activity;
    /**
     * Captured at construction and passed unchanged to access$6900.
     */
    private final String url;

    UrlDialogCallback(BaseActivity baseActivity, String downloadUrl) {
        activity = baseActivity;
        url = downloadUrl;
    }

    @Override
    public final void b(MaterialDialog dialog) {
        BaseActivity.access$6900(activity, url);
    }

}
