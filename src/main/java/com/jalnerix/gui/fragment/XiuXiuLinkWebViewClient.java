/*
 * Keeps phone, SMS, MMS and mail links out of the WebView by handing them to other apps, and lets
 * every other URL take the WebView's default handling.
 */
package com.jalnerix.gui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnerix.common.StringUtils;

final class XiuXiuLinkWebViewClient extends WebViewClient {
    final XiuXiuFragment fragment;

    XiuXiuLinkWebViewClient(XiuXiuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Empty URLs go straight to the default handling.
        if (StringUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        if (url.startsWith("tel:") || url.startsWith("sms:")
                || url.startsWith("smsto:") || url.startsWith("mms:")
                || url.startsWith("mmsto:")) {

            try {
                // Dial and messaging schemes open through ACTION_VIEW in a new task.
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
                // mailto links use ACTION_SENDTO, with the whole URL as the intent data.
                Intent client = new Intent(Intent.ACTION_SENDTO);
                client.setType("text/plain");
                client.setData(Uri.parse(url));
                fragment.startActivity(client);
                return true;
            } catch (Exception ex) {
                return true;
            }

        }
        // The default result lets http and any other scheme load inside the WebView.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
