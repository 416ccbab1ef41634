package com.jalnerix.util;

import android.util.Log;

import com.jalnerix.crash.CrashReporter;

final class InstallStatsErrorListener implements com.jalnerix.okhttpvolley.x {

    public InstallStatsErrorListener() {
        super();
    }

    /**
     * Logs the network error and files it in the crash log. Failures of the crash log itself are
     * ignored.
     */
    @Override
    public void a(final com.jalnerix.okhttpvolley.ad error) {
        Log.e("VolleyError", "VolleyError", error);
        try {
            CrashReporter.getInstance().saveCrashLog(error,
                    true, "sumbitInstallStats");
        } catch (Exception e) {
        }
    }
}
