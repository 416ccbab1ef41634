package com.jalnerix.util;

import android.content.Context;

import com.jalnerix.okhttpvolley.ad;
import com.jalnerix.okhttpvolley.x;

final class BackupHotspotErrorListener implements x {


    BackupHotspotErrorListener(Context context) {
        this.context = context;
    }

    /**
     * Only reports the error under "getHotspotsBackupLists"; no listener is told of the failure.
     */
    @Override
    public final void a(final ad volleyError) {
            WebApi.handleVolleyError(this.context, volleyError, "getHotspotsBackupLists");
    }

    private final Context context;
}
