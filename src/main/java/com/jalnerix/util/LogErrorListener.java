/*
 * Drops log-upload errors without logging them; the log files are deleted only on success, so
 * after a failure they stay on disk.
 */
package com.jalnerix.util;

final class LogErrorListener implements com.android.volley.Response.ErrorListener {

    public LogErrorListener() {
        super();
    }

    @Override
    public void onErrorResponse(final com.android.volley.VolleyError error) {
    }
}
