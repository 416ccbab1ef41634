/*
 * Posts device statistics to the server through the app's Volley queue. Install stats send full
 * device info and the current time; alive stats send basic device info plus the tracker's data,
 * and a successful reply clears today's counters. Both kinds use the tag stats and cancel anything
 * queued under it first, so a new submission of either kind replaces a pending one. Errors while
 * building or queuing the request are logged and recorded by the crash reporter, and a null
 * context does nothing.
 */
package com.jalnerix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.JalneRixApplication;
import com.jalnerix.callback.ToggleListener;
import com.jalnerix.crash.CrashReporter;
import com.jalnerix.device.DeviceInfo;
import com.jalnerix.stats.AppStatsTracker;

import org.json.JSONObject;

public final class StatsReporter {

    public static void submitInstallStats(final Context context, final ToggleListener cb) {
        if (context != null) {
            try {
                final JSONObject rootJson = DeviceInfo.buildFullDeviceInfo(context,
                        "HotspotFinder",
                        String.valueOf(System.currentTimeMillis()));
                final InstallStatsRequest jsonPostRequest = new InstallStatsRequest(
                        ApiEndpoints.INSTALL_STATS_URL, rootJson,
                        new InstallStatsListener(cb),
                        new InstallStatsErrorListener());
                // This drops a still-pending alive-stats request too, since it shares the tag.
                JalneRixApplication.getInstance().getRequestQueue(context).cancelAll("stats");
                JalneRixApplication.getInstance().addToRequestQueue(jsonPostRequest, "stats");
            } catch (Exception e) {
                Log.e("Exception", "Exception", e);
                try {
                    CrashReporter.getInstance().saveCrashLog(e, true, "sumbitInstallStats");
                } catch (Exception e2) {
                }
            }
        }
    }

    public static void submitAliveStats(final Context context, final ToggleListener listener,
                                        final SharedPreferences preferences, final int requiredStats) {
        if (context != null) {
            try {
                final JSONObject rootJson = DeviceInfo.buildBasicDeviceInfo(context,
                        "HotspotFinder");
                // fillJson receives rootJson and requiredStats before the request is built, so
                // anything it adds goes into the posted body.
                AppStatsTracker.getInstance(preferences).fillJson(rootJson, requiredStats);
                final AliveStatsRequest jsonPostRequest = new AliveStatsRequest(
                        ApiEndpoints.ALIVE_STATS_URL, rootJson,
                        new AliveStatsListener(listener, preferences),
                        new AliveStatsErrorListener());
                JalneRixApplication.getInstance().getRequestQueue(context).cancelAll("stats");
                JalneRixApplication.getInstance().addToRequestQueue(jsonPostRequest, "stats");
            } catch (Exception e) {
                Log.e("Exception", "Exception", e);
                try {
                    // Failures while building or queuing the request go to the crash reporter
                    // under the same label as network errors.
                    CrashReporter.getInstance().saveCrashLog(e, true, "sumbitAliveStats");
                } catch (Exception e2) {
                }
            }
        }
    }
}
