/*
 * Dialog button handler that opens a link's URL in BrowserActivity on the positive button and does
 * nothing on the negative one. It is XiuXiuBrowserDialogCallback without a WebView to release.
 */
package com.jalnerix.gui.fragment;

import android.content.Intent;

import com.jalnerix.Constants;
import com.jalnerix.gui.BrowserActivity;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnerix.model.LinkItem;

final class XiuXiuOpenBrowserCallback extends MaterialDialog.ButtonCallback {
    final XiuXiuFragment fragment;
    private final LinkItem item;

    XiuXiuOpenBrowserCallback(XiuXiuFragment fragment, LinkItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        // getActivity is dereferenced twice, so the dialog must be answered while the fragment is
        // attached.
        Intent intent = new Intent(fragment.getActivity().getBaseContext(),
                BrowserActivity.class);
        intent.putExtra(Constants.URL_LINK, item.getUrl());
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        fragment.getActivity().startActivity(intent);
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {

    }
}
