/*
 * Handles a failed install-stats upload by logging the Volley error and passing it to the crash
 * reporter; any exception the reporter throws is swallowed inside the callback.
 */
package com.jalnerix.util;

import android.util.Log;

import com.jalnerix.crash.CrashReporter;

final class InstallStatsErrorListener implements com.android.volley.Response.ErrorListener {

    public InstallStatsErrorListener() {
        super();
    }

    @Override
    public void onErrorResponse(final com.android.volley.VolleyError error) {
        Log.e("VolleyError", "VolleyError", error);
        try {
            CrashReporter.getInstance().saveCrashLog(error,
                    true, "sumbitInstallStats");
        } catch (Exception e) {
        }
    }
}
