/*
 * Shows a dialog that displays a QR page. loadQrHtml reads an HTML template from the assets and
 * inserts the URL with String.format, and showQrDialog loads the result into a JavaScript-enabled
 * WebView inside a MaterialDialog with an OK button. Errors are swallowed, so if the template
 * cannot be read no dialog appears.
 */
package com.jalnerix.util;

import com.afollestad.materialdialogs.MaterialDialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.WebView;

import com.jalnerix.R;
import com.jalnerix.common.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class QrCodeDialogs {

    public static void showQrDialog(final Activity activity, final String url) {
        try {
            WebView webView = new WebView(activity.getBaseContext());
            webView.getSettings().setJavaScriptEnabled(true);
            String html = loadQrHtml(activity, url);
            // loadQrHtml returns null on any read or format error; skipping the dialog in that
            // case avoids showing an empty WebView.
            if (!StringUtils.isEmpty(html)) {
                webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
                new MaterialDialog.Builder(activity).title("QR")
                        .customView(webView, true)
                        .positiveText(R.string.ok)
                        .callback(new QrDialogCallback())
                        .show();
            }
        } catch (Exception e) {
        }
    }

    private static String loadQrHtml(final Context context, final String requestUrl) {
        String adHtml = null;
        // try-with-resources closes the asset stream even when the read or String.format throws.
        try (final InputStream adStream = context.getAssets().open("transfer/qr.html")) {
            final ByteArrayOutputStream fileByte = new ByteArrayOutputStream();
            int length = -1;
            final byte[] buffer = new byte[2048];
            while ((length = adStream.read(buffer)) != -1) {
                fileByte.write(buffer, 0, length);
            }
            // toString decodes the collected bytes with the platform's default charset.
            fileByte.flush();
            // The template is used as the format string, so its first %s receives requestUrl; any
            // literal % in the HTML must be written as %%, or format throws and null is returned.
            adHtml = String.format(fileByte.toString(), requestUrl);
        } catch (Exception e) {
            Log.e("Exception", "Exception", e);
        }
        return adHtml;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which this method maps
     * to false.
     */
    public static boolean isPackageInstalled(final Context context,
                                             final String packageName) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return false;
        }
        return true;
    }
}
