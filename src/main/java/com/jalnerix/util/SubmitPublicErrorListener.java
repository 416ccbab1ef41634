/*
 * Handles a failed public submission: it reports the Volley error under the sumbitPublic tag,
 * cancels through the status listener, then deletes the attached file.
 */
package com.jalnerix.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;

import com.jalnerix.callback.StatusListener;

import java.io.File;

final class SubmitPublicErrorListener implements Response.ErrorListener{
    SubmitPublicErrorListener(final Context context, final StatusListener statusListener, File file) {
        this.context = context;
        this.listener= statusListener;
        this.file = file;
    }

    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
        WebApi.handleVolleyError(this.context, volleyError, "sumbitPublic");
        // The listener is optional; the file is deleted either way.
        if (this.listener != null ) {
            this.listener.onCancel();

        }

        WebApi.deleteFileSafely(file);
    }

    private final Context context;

    private final StatusListener listener;

    private final File file;

}
