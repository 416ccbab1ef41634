/*
 * When the preview dialog is cancelled, for example by back or an outside touch, releases its
 * WebView the same way the browser dialog buttons do: hide, pause, then destroy.
 */
package com.jalnerix.gui.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

final class XiuXiuCancelListener implements DialogInterface.OnCancelListener {
    final XiuXiuFragment fragment;
    private final WebView webView;

    XiuXiuCancelListener(XiuXiuFragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    public final void onCancel(DialogInterface dialog) {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.onPause();
            webView.destroy();
        }
    }
}
