/*
 * WebChromeClient for the web fragment. It shows page load progress on the given bar and asks the
 * user before a page gets location access.
 */
package com.jalnerix.gui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

  /**
   * The dialog can't be canceled, so the user must choose. OK grants access and Cancel denies it;
   * the last false means the choice isn't kept, so the page asks again next time.
   */
  public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
  {
    new AlertDialog.Builder(this.progressBar.getContext())
      .setMessage(origin + " wants to use your device's location.")
      .setCancelable(false)
      .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          callback.invoke(origin, true, false);
        }
      })
      .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          callback.invoke(origin, false, false);
        }
      })
      .show();
  }

  public final void onProgressChanged(WebView view, int progress)
  {
    super.onProgressChanged(view, progress);
    this.progressBar.setProgress(progress);
    // At 100 the bar is reset to 0 and hidden. Nothing here shows it again, so the next load must
    // make it visible first.
    if (progress == 100) {
      this.progressBar.setProgress(0);
      this.progressBar.setVisibility(View.GONE);
    }
  }
}
