/*
 * Handles a failed image upload: it cancels through the status listener, reports the Volley error
 * under the uploadImageFiles tag, and deletes the temporary file.
 */
package com.jalnerix.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;

import com.jalnerix.callback.StatusListener;

import java.io.File;

final class ImageUploadErrorListener implements Response.ErrorListener {

    ImageUploadErrorListener(StatusListener statusListener, Context context, File file) {
        this.listener = statusListener;
        this.context = context;
        this.file = file;
    }

    @Override
    public final void onErrorResponse(final VolleyError volleyError) {

        // Without a listener the error is still reported and the file still deleted.
        if (this.listener != null ) {
            this.listener.onCancel();

        }

        WebApi.handleVolleyError(this.context, volleyError, "uploadImageFiles");

        WebApi.deleteFileSafely(file);

    }

    private final Context context;

    /** The listener. */
    private final StatusListener listener;

    private final File file;
}
