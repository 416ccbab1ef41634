package com.jalnerix.gui.fragment;

import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class ProgressWebChromeClient extends WebChromeClient
{
  final XiuXiuFragment fragment;
  private final ProgressBar progressBar;

  ProgressWebChromeClient(XiuXiuFragment fragment, ProgressBar progressBar) {
    this.fragment    = fragment;
    this.progressBar = progressBar;
  }

  public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
  {
    callback.invoke(origin, true, false);
  }

  public final void onProgressChanged(WebView view, int progress)
  {
    super.onProgressChanged(view, progress);
    this.progressBar.setProgress(progress);
    if (progress == 100) {
      this.progressBar.setProgress(0);
      this.progressBar.setVisibility(View.GONE);
    }
  }
}
