/*
 * Parses an upload response string as JSON, passes the response code and, for code 1, the page URI
 * to the status listener, and deletes the uploaded file.
 */
package com.jalnerix.util;

import com.android.volley.Response;

import android.util.Log;

import com.jalnerix.callback.StatusListener;

import java.io.File;

import org.json.JSONObject;

final class PathResponseListener implements Response.Listener {

    PathResponseListener(StatusListener statusListener, File file) {
        this.listener = statusListener;
        this.file = file;
    }

    @Override
    public final void onResponse(final Object object) {
        JSONObject object2;
        String response = (String) object;
        // An empty response triggers no callback and keeps the file.
        if (!com.jalnerix.common.StringUtils.isEmpty(response)) {
            try {
                object2 = new JSONObject(response);
                int responseCode = object2.getInt("responsecode");

                if (this.listener != null) {
                    // For any code other than 1 the page URI passed on is null.
                    String pageUri = responseCode == 1 ? object2.getString("pageuri") : null;
                    this.listener.onFailed(responseCode, pageUri);
                }

                WebApi.deleteFileSafely(file);
            } catch (Exception e) {

                // Bad JSON or a missing key cancels through the listener, and the file is still
                // deleted.
                Log.e("Exception", "Exception", e);
                if (this.listener != null) {
                    this.listener.onCancel();
                }
                WebApi.deleteFileSafely(file);
            }
        }
    }

    /** The listener. */
    private final StatusListener listener;
    private final File file;

}
