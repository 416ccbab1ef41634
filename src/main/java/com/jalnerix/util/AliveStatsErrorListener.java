/*
 * Handles a failed alive-stats upload by logging the Volley error and passing it to the crash
 * reporter; any exception the reporter throws is swallowed so it never escapes the callback.
 */
package com.jalnerix.util;

import android.util.Log;

import com.jalnerix.crash.CrashReporter;

final class AliveStatsErrorListener implements com.android.volley.Response.ErrorListener {

    public AliveStatsErrorListener() {
        super();
    }

    @Override
    public void onErrorResponse(final com.android.volley.VolleyError error) {
        Log.e("VolleyError", "VolleyError", error);
        try {
            CrashReporter.getInstance().saveCrashLog(error,
                    true, "sumbitAliveStats");
        } catch (Exception e) {
        }
    }
}
