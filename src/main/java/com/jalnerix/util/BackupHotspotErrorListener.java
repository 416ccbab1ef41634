/*
 * Reports a failed backup hotspot list request under the getHotspotsBackupLists tag, using the
 * stored context.
 */
package com.jalnerix.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;


final class BackupHotspotErrorListener implements Response.ErrorListener {


    BackupHotspotErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
            WebApi.handleVolleyError(this.context, volleyError, "getHotspotsBackupLists");
    }

    private final Context context;
}
