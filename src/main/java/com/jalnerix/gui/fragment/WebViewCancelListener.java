/*
 * When the dialog is canceled, hides, pauses and destroys its WebView, skipping a null one; a
 * destroyed view can't be used again.
 */
package com.jalnerix.gui.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

final class WebViewCancelListener
  implements DialogInterface.OnCancelListener
{
  final XiuXiuFragment fragment;
  private final WebView webView;

  WebViewCancelListener(XiuXiuFragment fragment, WebView webView) {
    this.fragment = fragment;
    this.webView  = webView;
  }

  public final void onCancel(DialogInterface dialog)
  {
    if (this.webView != null)
    {
      this.webView.setVisibility(View.GONE);
      this.webView.onPause();
      this.webView.destroy();
    }
  }
}
