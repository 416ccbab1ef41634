/*
 * Reads a hotspot id from a JSON response and starts the image upload for that hotspot, passing
 * the file and status listener on. A code other than 1 or a parse failure cancels through the
 * listener instead.
 */
package com.jalnerix.util;

import com.android.volley.Response;

import android.content.Context;

import com.jalnerix.callback.StatusListener;

import java.io.File;

import org.json.JSONObject;

final class HotspotIdListener implements Response.Listener {



    HotspotIdListener(Context context, File file, StatusListener statusListener) {
        this.context = context;
        this.file = file;
        this.listener = statusListener;
    }

    /**
     * Response received.
     */
    @Override
    public final void onResponse(final Object object) {
        JSONObject response = (JSONObject) object;
        // A null response does nothing: no callback, and the file is kept.
        if (response != null) {
            try {
                int jsonObject = response.getInt("responsecode");
                if (jsonObject == 1) {
                    int hotspotId = response.getInt("hotid");
                    // The file now belongs to the upload call and is not deleted here.
                    WebApi.uploadImageFile(this.context, hotspotId,  this.file, this.listener);
                } else if (this.listener != null) {
                    // For codes other than 1 the file is not deleted.
                    this.listener.onCancel();
                }
            } catch (Exception e) {
                // A missing hotid or code cancels the operation and deletes the file.
                if (this.listener != null) {
                    this.listener.onCancel();
                }

                WebApi.deleteFileSafely(file);
            }
        }
    }

    private final Context context;
    private final File file;
    private final StatusListener listener;
}
