/*
 * WebView client that writes page state back into BrowserActivity's fields: currentUrl,
 * referrerUrl, pageScale, pageTitle, and the jalnerixPage flag that decides whether requests go to
 * AdBlocker. Navigation passes through shouldOverrideUrlLoading, which hands some schemes to other
 * apps, rejects invalid URLs and routes some URLs to activity.loadUrl. onPageStarted and
 * onPageFinished show and hide the progress bar and update the title. Host-lookup failures replace
 * the page with the activity's error template, and SSL errors cancel the load.
 */
package com.jalnerix.gui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnerix.R;
import com.jalnerix.common.StringUtils;
import com.jalnerix.util.AdBlocker;
import com.jalnerix.util.WifiUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Blocks ads off jalnerix pages, routes phone, SMS and mail links to other apps, and tracks the
 * current URL.
 */
final class BrowserWebViewClient extends WebViewClient {

    final BrowserActivity activity;

    BrowserWebViewClient(BrowserActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    @Deprecated
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Requests are intercepted only while adBlockEnabled is set and the page is not flagged as
        // a jalnerix page; every other case returns super's response, so the WebView loads the
        // request normally.
        if(activity.adBlockEnabled) {
            // jalnerixPage is set in shouldOverrideUrlLoading from the last followed URL.
            if (activity.jalnerixPage) {
                return super.shouldInterceptRequest(view, url);
            } else {
                return AdBlocker.interceptUrl(url);
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if(activity.adBlockEnabled) {
            if (activity.jalnerixPage) {
                return super.shouldInterceptRequest(view, request);
            } else {
                return AdBlocker.interceptRequest(request);
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; other error codes are not handled here.
        if (errorCode == -2) {
            // Both branches fill errorTemplate with the connection-error title and call
            // onPageError. The second argument differs: a check-your-network hint when no network
            // is available, otherwise the title repeated.
            if (!WifiUtils.isNetworkAvailable(activity.getBaseContext())) {
                activity.webView.loadDataWithBaseURL("", String.format(activity.errorTemplate, activity.getString(R.string.connectionerror), activity.getString(R.string.please_check_your_network)), "text/html", "UTF-8", null);
                activity.onPageError();
            } else {
                activity.webView.loadDataWithBaseURL("", String.format(activity.errorTemplate, activity.getString(R.string.connectionerror), activity.getString(R.string.connectionerror)), "text/html", "UTF-8", null);
                activity.onPageError();
            }
        }
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        // Keeps the latest zoom factor for the activity to read; for example, a pinch from 1.0 to
        // 1.5 stores 1.5.
        activity.pageScale = newScale;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // If image loading is off, it is switched back on once a page finishes, so later pages
        // load images automatically.
        if(!activity.webView.getSettings().getLoadsImagesAutomatically()) {
            activity.webView.getSettings().setLoadsImagesAutomatically(true);
        }
        activity.progressBar.setVisibility(View.GONE);
        // Only a non-empty URL that urlValidator accepts replaces currentUrl; a rejected URL
        // leaves the previous value in place.
        if (!StringUtils.isEmpty(url)
                && activity.urlValidator.isValid(url)) {
            activity.currentUrl = url;
        }
        // An empty or null title keeps both the previous pageTitle and the text in the title view.
        if (!StringUtils.isEmpty(view.getTitle())) {
            activity.pageTitle = view.getTitle();
            activity.titleView.setText(view.getTitle());
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
        // Same validation as onPageFinished; the progress bar shown here is hidden again there.
        if (!StringUtils.isEmpty(url)
                && activity.urlValidator.isValid(url)) {
            activity.currentUrl = url;
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling the handler stops any page with a certificate error from loading, with no
        // prompt to proceed.
        if (handler != null) {
            handler.cancel();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public final boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
        // A null or empty URL skips all handling below and goes straight to the default. Every
        // non-empty URL first saves the page being left as referrerUrl.
        if (!StringUtils.isEmpty(newUrl)) {
            activity.referrerUrl = activity.currentUrl;
            // Hand phone, SMS and MMS links to other apps
            if (newUrl.startsWith("tel:") || newUrl.startsWith("sms:")
                    || newUrl.startsWith("smsto:") || newUrl.startsWith("mms:")
                    || newUrl.startsWith("mmsto:")) {
                // True is returned whether or not the intent starts, so the WebView never tries to
                // load these schemes itself; a failure such as no matching app is ignored.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(newUrl));
                    if (newUrl.startsWith("mailto:")) {
                        intent.setType("text/plain");
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return true;
                }
            }
            // mailto links go to a SENDTO intent with a plain-text type, and the URL is consumed
            // whether or not an app starts.
            if (newUrl.startsWith("mailto:")) {
                try {
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setType("text/plain");
                    intent.setData(Uri.parse(newUrl));
                    activity.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return true;
                }
            }

            // URLs that urlValidator rejects are logged and consumed, so they are never loaded.
            if (!activity.urlValidator.isValid(newUrl)) {
                Log.e("url", "url=" + newUrl);
                return true;
            }
            Uri parse;
            try {
                parse = Uri.parse(newUrl);
                if (!StringUtils.isEmpty(activity.referrerUrl) && newUrl.contains(activity.referrerUrl.replace(":", "%3A"))) {
                    activity.loadUrl(newUrl);
                    return true;
                } else if (parse != null) {
                    // A URL whose puturl and referer query parameters are both non-empty also goes
                    // to activity.loadUrl; if either is missing, or parsing throws, control falls
                    // through below.
                    String putUrl = parse.getQueryParameter("puturl");
                    String referrerParam = parse.getQueryParameter("referer");
                    if (!StringUtils.isEmpty(referrerParam) && !StringUtils.isEmpty(putUrl)) {
                        activity.loadUrl(newUrl);
                        return true;
                    }
                }
            } catch (Exception e) {
            }
            // Reached only when no branch above consumed the URL; the WebView's default then loads
            // it, and the ad-blocking flag is set from this URL.
            activity.currentUrl = newUrl;
            // Controls ad blocking. Any URL containing jalnerix.com anywhere counts as a
            // jalnerix page.
            if (!StringUtils.isEmpty(activity.currentUrl) && activity.currentUrl.contains("jalnerix.com")) {
                activity.jalnerixPage = true;
            } else {
                activity.jalnerixPage = false;
            }
        }
        return super.shouldOverrideUrlLoading(view, newUrl);
    }

}
