/*
 * Routes phone, SMS, MMS and mail links from the fragment's WebView to other apps; every other URL
 * takes the WebView's default handling.
 */
package com.jalnerix.gui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnerix.common.StringUtils;

final class XiuXiuUrlOverrideClient extends WebViewClient {
    final XiuXiuFragment fragment;

    XiuXiuUrlOverrideClient(XiuXiuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Empty URLs skip the scheme checks and take the default handling.
        if (StringUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        if (url.startsWith("tel:") || url.startsWith("sms:")
                || url.startsWith("smsto:") || url.startsWith("mms:")
                || url.startsWith("mmsto:")) {

            try {
                // These schemes are opened with ACTION_VIEW, and FLAG_ACTIVITY_NEW_TASK is added.
                Intent client = new Intent("android.intent.action.VIEW",
                        Uri.parse(url));
                if (url.startsWith("mailto:")) {
                    client.setType("text/plain");
                }
                client.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.startActivity(client);
                return true;
            } catch (Exception ex) {
                return true;
            }
        } else if (url.startsWith("mailto:")) {
            try {
                // mailto links go out through ACTION_SENDTO, with the full URL set as data.
                Intent client = new Intent(Intent.ACTION_SENDTO);
                client.setType("text/plain");
                client.setData(Uri.parse(url));
                fragment.startActivity(client);
                return true;
            } catch (Exception ex) {
                return true;
            }
        }
        // Returning the default result leaves http and other schemes to load inside the WebView.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
