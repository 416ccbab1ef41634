/*
 * Handles the result of a libsuperuser callback for the root fragment: on exit code 0 it asks the
 * fragment to show its content, and on any other code it shows a root-failure toast instead.
 */
package com.jalnerix.gui.fragment;

import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.gui.BestToast;

import java.util.List;

final class RootAccessCallback implements eu.chainfire.libsuperuser.n {
    final WiFiRootFragment fragment;
    private final boolean showProgress;
    private final boolean forceRefresh;

    RootAccessCallback(WiFiRootFragment fragment, boolean forceRefresh) {
        this.fragment = fragment;
        // showProgress is set to true for every instance and is passed on as is.
        this.showProgress = true;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void a(int exitCode, List result) {
        if (exitCode != 0) {
            // The toast is shown only while the fragment is attached, because getContext has no
            // host otherwise.
            if (fragment.isAdded()) {
                BestToast.showToast(fragment.getContext(), R.string.root_fails,
                        Toast.LENGTH_SHORT);
            }
            return;
        }

        fragment.showOn(showProgress, forceRefresh);
    }
}
