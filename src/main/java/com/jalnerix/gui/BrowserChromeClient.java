/*
 * Bridges WebView chrome events into the owning BrowserActivity. Full-screen custom views go to
 * its show and hide methods, and page titles and URLs are copied into its fields and title view.
 * Load progress drives its progress bar, and geolocation requests are answered through a confirm
 * dialog. It keeps no state besides the activity reference, so every effect lands in fields the
 * activity shares with other classes.
 */
package com.jalnerix.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalnerix.common.StringUtils;

final class BrowserChromeClient extends WebChromeClient {

	/** 外部对象 */
	final BrowserActivity activity;

	BrowserChromeClient(final BrowserActivity activity) {
		this.activity = activity;
	}

	// 旧版接口，与下面的方法做同样处理
	@Override
	@Deprecated
	public final void onShowCustomView(final View view, final int requestedOrientation,
	    final CustomViewCallback callback) {
		// Older overload. The requested orientation is ignored, and the view takes the same path
		// as the two-argument version.
		activity.showCustomView(view, callback);
	}

	@Override
	public final void onShowCustomView(final View view, final CustomViewCallback callback) {
		activity.showCustomView(view, callback);
	}

	@Override
	public final void onHideCustomView() {
		activity.hideCustomView();
	}

	@Override
	public final void onGeolocationPermissionsShowPrompt(final String origin,
	    final GeolocationPermissions.Callback callback) {
		// Below API 19 no dialog appears, and the callback is not invoked here.
		if (Build.VERSION.SDK_INT >= 19) {
			new AlertDialog.Builder(activity)
			    .setMessage(origin + " wants to use your device's location.")
			    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(final DialogInterface dialog, final int which) {
					    // The third argument false means the answer is not retained, so the same
					    // origin is asked again on a later request.
					    callback.invoke(origin, true, false);
				    }
			    })
			    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(final DialogInterface dialog, final int which) {
					    callback.invoke(origin, false, false);
				    }
			    })
			    .setOnCancelListener(new DialogInterface.OnCancelListener() {
				    @Override
				    public void onCancel(final DialogInterface dialog) {
					    // Dismissing the dialog with Back counts as a refusal, the same as Cancel.
					    callback.invoke(origin, false, false);
				    }
			    })
			    .show();
		}
	}

	@Override
	public final boolean onConsoleMessage(final ConsoleMessage cm) {
		// Returning false leaves console messages to the WebView's default handling.
		return false;
	}

	@Override
	public final void onReceivedTitle(final WebView webView, final String title) {
		super.onReceivedTitle(webView, title);

		// An empty title leaves the previous pageTitle and header text unchanged.
		if (!StringUtils.isEmpty(title)) {
			activity.pageTitle = title;
			activity.titleView.setText(title);
		}

		// pageUrl is replaced only by a non-empty URL that passes urlValidator, so otherwise the
		// last accepted one stays.
		if (!StringUtils.isEmpty(webView.getUrl()) && activity.urlValidator.isValid(webView.getUrl())) {
			activity.pageUrl = webView.getUrl();
		}
	}

	@Override
	public final void onProgressChanged(final WebView view, final int newProgress) {
		super.onProgressChanged(view, newProgress);
		activity.progressBar.setProgress(newProgress);

		// Once loading completes, the bar is reset to 0 and hidden.
		if (newProgress == 100) {
			activity.progressBar.setProgress(0);
			activity.progressBar.setVisibility(View.GONE);
		}
	}

}
