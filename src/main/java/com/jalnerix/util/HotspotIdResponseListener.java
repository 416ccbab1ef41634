/*
 * Reads a hotspot id from a JSON response and starts the image upload for it with the same file
 * and status listener.
 */
package com.jalnerix.util;

import com.android.volley.Response;

import android.content.Context;

import com.jalnerix.callback.StatusListener;

import java.io.File;

import org.json.JSONObject;

final class HotspotIdResponseListener implements Response.Listener {

    HotspotIdResponseListener(final Context context, File file, StatusListener listener) {
        this.context = context;
        this.file = file;
        this.listener = listener;
    }

    /**
     * Response received.
     */
    @Override
    public final void onResponse(final Object object) {
        JSONObject response = (JSONObject) object;

        try {
            JSONObject jsonObject = response;
            // A null response throws here and ends in the catch block; a code other than 1
            // triggers no callback and keeps the file.
            if (jsonObject.getInt("responsecode") == 1) {
                int hotspotId = jsonObject.getInt("hotid");
                WebApi.uploadImageFile(this.context, hotspotId,  this.file, this.listener);
            }
        } catch (Exception e) {

            // Any exception cancels through the listener, if present, and deletes the file.
            if (this.listener != null) {
                this.listener.onCancel();
            }

            WebApi.deleteFileSafely(file);
        }
    }

    private final Context context;
    private final File file;

    private final StatusListener listener;

}
