package com.jalnerix.util;

import android.content.Context;

import com.jalnerix.callback.StatusListener;
import com.jalnerix.okhttpvolley.ad;
import com.jalnerix.okhttpvolley.x;

import java.io.File;

final class ImageUploadErrorListener implements x {

    ImageUploadErrorListener(StatusListener statusListener, Context context, File file) {
        this.listener = statusListener;
        this.context = context;
        this.file = file;
    }

    /**
     * Cancels first, then reports under "uploadImageFiles", then deletes the file whether or not a
     * listener is set.
     */
    @Override
    public final void a(final ad volleyError) {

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
