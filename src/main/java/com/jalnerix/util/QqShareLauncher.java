/*
 * Opens the share activity for a result and passes title, target URL, summary and images as intent
 * extras; the "type" extra tells the activity which share flow to run. Both methods use the same
 * request code, so the caller's onActivityResult cannot tell them apart by that code alone.
 */
package com.jalnerix.util;

import android.app.Activity;
import android.content.Intent;

import com.jalnerix.gui.QQShareActivity;

import java.util.ArrayList;

public final class QqShareLauncher {

    /**
     * Sends a single image URL under the imageUrl key.
     */
    public static void shareToQq(final Activity activity,
                                 final String title,
                                 final String targetUrl,
                                 final String summary,
                                 final String imgUrl) {

        final Intent intent = new Intent(activity, QQShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("targetUrl", targetUrl);
        intent.putExtra("summary", summary);
        intent.putExtra("imageUrl", imgUrl);
        intent.putExtra("type", "share_type_qq_default");
        activity.startActivityForResult(intent, 10345);
    }

    /**
     * imgUrlList is an ArrayList and therefore Serializable, so it travels as a Serializable extra
     * under imageArrayList.
     */
    public static void shareToQZone(final Activity activity, final String title,
                                    final String targetUrl, final String summary,
                                    final ArrayList imgUrlList) {
        Intent intent = new Intent(activity, QQShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("targetUrl", targetUrl);
        intent.putExtra("summary", summary);
        intent.putExtra("imageArrayList", imgUrlList);
        intent.putExtra("type", "share_type_qqzone");
        activity.startActivityForResult(intent, 10345);
    }
}
