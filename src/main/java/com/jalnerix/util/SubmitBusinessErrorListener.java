package com.jalnerix.util;

import android.content.Context;

import com.jalnerix.callback.StatusListener;
import com.jalnerix.okhttpvolley.ad;
import com.jalnerix.okhttpvolley.x;

import java.io.File;

final class SubmitBusinessErrorListener implements x{

    SubmitBusinessErrorListener(final Context context, final StatusListener statusListener, File file) {
        this.context = context;
        this.listener= statusListener;
        this.file = file;
    }

    /**
     * Reports the error under "sumbitBusiness" and cancels the listener if one is set. The file is
     * then deleted whether or not a listener exists.
     */
    @Override
    public final void a(final ad volleyError) {
        WebApi.handleVolleyError(this.context, volleyError, "sumbitBusiness");
        if (this.listener != null ) {
            this.listener.onCancel();

        }

        WebApi.deleteFileSafely(file);
    }

    private final Context context;

    private final StatusListener listener;

    private final File file;

}
