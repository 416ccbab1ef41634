/*
 * Handles a failed avatar upload: it signals completion to the caller's listener, reports the
 * Volley error under the uploadAvatarFiles tag, then deletes the temporary file.
 */
package com.jalnerix.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;

import com.jalnerix.callback.ErrorListener;

import java.io.File;

final class AvatarUploadErrorListener implements Response.ErrorListener {


    AvatarUploadErrorListener(ErrorListener errorListener, Context context, File file) {
        this.listener = errorListener;
        this.context= context;
        this.file = file;
    }

    @Override
    public final void onErrorResponse(final VolleyError volleyError) {

        // The listener is optional; the error is still reported and the file deleted when it is
        // null.
        if (this.listener != null ) {
            this.listener.onComplete();
        }

        WebApi.handleVolleyError(this.context, volleyError, "uploadAvatarFiles");

        WebApi.deleteFileSafely(file);
    }



    private final Context context;

    /** The listener. */
    private final ErrorListener listener;

    private final File file;
}
