/*
 * Hides the fragment's snackLayout (sets it GONE) when run, so the hide can be posted or scheduled
 * later.
 */
package com.jalnerix.gui.fragment;

import android.view.View;

final class HideViewRunnable implements Runnable {
    final WiFiLoginFragment fragment;

    HideViewRunnable(WiFiLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.snackLayout.setVisibility(View.GONE);
    }
}
