/*
 * Button callback for a dialog that holds a WebView. Both buttons hide, pause and destroy the view
 * when one was given. The positive button then opens BrowserActivity on the share item's URL.
 */
package com.jalnerix.gui.fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jalnerix.Constants;
import com.jalnerix.gui.BrowserActivity;
import com.jalnerix.model.LinkItem;

final class WebDialogCallback extends MaterialDialog.ButtonCallback
{
  final XiuXiuFragment fragment;
  private final LinkItem shareInfo;
  private final WebView webView;

  WebDialogCallback(XiuXiuFragment fragment, WebView webView, LinkItem shareInfo) {
    this.fragment  = fragment;
    this.webView   = webView;
    this.shareInfo = shareInfo;
  }

  public final void onNegative(MaterialDialog dialog)
  {
    if (this.webView != null)
    {
      this.webView.setVisibility(View.GONE);
      this.webView.onPause();
      // Once destroyed, this WebView can't be used again; a new dialog needs a new view.
      this.webView.destroy();
    }
  }

  public final void onPositive(MaterialDialog dialog)
  {
    if (this.webView != null)
    {
      this.webView.setVisibility(View.GONE);
      this.webView.onPause();
      this.webView.destroy();
    }

    // Calls getActivity, so the fragment must still be attached when the button is pressed.
    Intent intent = new Intent(this.fragment.getActivity().getBaseContext(), BrowserActivity.class);
    intent.putExtra(Constants.EXTRA_URL, this.shareInfo.getUrl());
    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    this.fragment.getActivity().startActivity(intent);
  }
}
