package com.jalnerix.util;

import android.content.Context;

import com.jalnerix.callback.ErrorListener;
import com.jalnerix.okhttpvolley.ad;
import com.jalnerix.okhttpvolley.x;

import java.io.File;

final class AvatarUploadErrorListener implements x {


    AvatarUploadErrorListener(ErrorListener errorListener, Context context, File file) {
        this.listener = errorListener;
        this.context= context;
        this.file = file;
    }

    /**
     * Order is onComplete first, then reporting under "uploadAvatarFiles", then deleting the file.
     * The file is deleted whether or not a listener is set.
     */
    @Override
    public final void a(final ad volleyError) {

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
