/*
 * Chrome client for the fragment's WebView. It asks the user before a page gets geolocation, and
 * it drives a progress bar from load progress, resetting and hiding the bar once loading
 * completes.
 */
package com.jalnerix.gui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class XiuXiuChromeClient extends WebChromeClient {
    final XiuXiuFragment fragment;
    private final ProgressBar progressBar;

    XiuXiuChromeClient(XiuXiuFragment fragment, ProgressBar progressBar) {
        this.fragment = fragment;
        this.progressBar = progressBar;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin,
                                                         final GeolocationPermissions.Callback callback) {
        Activity activity = fragment.getActivity();
        // With no live activity there is nowhere to show a dialog, so the request is denied at
        // once rather than left unanswered.
        if (activity == null || activity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        // Every way out of the dialog invokes the callback exactly once: OK grants, while Cancel
        // and dismissal deny. Retain is false each time, so the answer is not remembered and the
        // origin is asked again on its next request.
        new AlertDialog.Builder(activity)
                .setMessage(origin + " wants to use your device's location.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        progressBar.setProgress(progress);

        // At 100 the bar is set back to 0 and hidden; nothing here makes it visible again, so the
        // next load must show it.
        if (progress == 100) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }
    }
}
