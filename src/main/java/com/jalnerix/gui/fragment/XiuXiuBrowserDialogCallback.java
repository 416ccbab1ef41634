/*
 * Button handler for a dialog that previews a link in a WebView. Both buttons release the WebView,
 * and the positive one then opens the link's URL in BrowserActivity.
 */
package com.jalnerix.gui.fragment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jalnerix.Constants;
import com.jalnerix.gui.BrowserActivity;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnerix.model.LinkItem;

final class XiuXiuBrowserDialogCallback extends MaterialDialog.ButtonCallback {
    final XiuXiuFragment fragment;
    private final WebView webView;
    private final LinkItem item;

    XiuXiuBrowserDialogCallback(XiuXiuFragment fragment, WebView webView, LinkItem item) {
        this.fragment = fragment;
        this.webView = webView;
        this.item = item;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        // The view is hidden and paused before destroy so it stops drawing and running first; a
        // null view leaves nothing to release.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.onPause();
            webView.destroy();
        }
        Intent intent = new Intent(fragment.getActivity().getBaseContext(),
                BrowserActivity.class);

        // The URL is stored under Constants.URL_LINK, the same key XiuXiuOpenBrowserCallback uses.
        intent.putExtra(Constants.URL_LINK, item.getUrl());
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        fragment.getActivity().startActivity(intent);
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.onPause();
            webView.destroy();
        }
    }
}
