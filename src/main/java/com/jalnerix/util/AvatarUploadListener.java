/*
 * Parses the string body of an avatar upload response as JSON, passes the response code and
 * returned path to the caller's listener, and deletes the uploaded file afterwards.
 */
package com.jalnerix.util;

import com.android.volley.Response;

import android.util.Log;

import com.jalnerix.callback.ErrorListener;

import java.io.File;

import org.json.JSONObject;

final class AvatarUploadListener implements Response.Listener {



    AvatarUploadListener(ErrorListener errorListener, File file) {
        this.listener = errorListener;
        this.file = file;
    }

    /**
     * Response received.
     */
    @Override
    public final void onResponse(final Object object) {
        JSONObject object2;
        // The response arrives as a raw string, so it is parsed into JSON here; an empty body
        // triggers no callback and leaves the file in place.
        String response = (String) object;
        if (!com.jalnerix.common.StringUtils.isEmpty(response)) {
            try {
                int responseCode = 0;
                String url = "";
                object2 = new JSONObject(response);
                // The path is read only for code 1; any other code reaches the listener with an
                // empty url, and a missing code starts at 0.
                if ((responseCode = object2.getInt("responsecode")) == 1) {
                    url = object2.getString("path");
                }

                if (this.listener != null) {
                    this.listener.onFailure(responseCode, url);
                }

                WebApi.deleteFileSafely(file);
            } catch (Exception e) {

                // Bad JSON or a missing key ends here: the listener gets onComplete instead, and
                // the file is still deleted.
                Log.e("Exception", "Exception", e);
                if (this.listener != null) {
                    this.listener.onComplete();
                }
                WebApi.deleteFileSafely(file);
            }
        }
    }

    /** The listener. */
    private final ErrorListener listener;
    private final File file;
}
