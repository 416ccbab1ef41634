/*
 * Uploads a logcat text to the log endpoint. buildLogJson wraps the text with package, version,
 * channel, a timestamp and a fixed app name, and sendLog posts it through LogRequest, with
 * LogFileCleaner deleting the local log files if the server answers code 1. Any queued request
 * tagged "log" is cancelled first, so a new upload replaces a pending one.
 */
package com.jalnerix.util;

import android.content.Context;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.JalneRixApplication;
import com.jalnerix.common.WifiChannelHelper;
import com.jalnerix.update.AppInfo;

import java.io.File;

import org.json.JSONObject;

/**
 * 日志提交工具类
 */

public final class LogReporter {

    /**
     * Returns null if any lookup or put throws, so a partly built object is never returned.
     */
    private static JSONObject buildLogJson(final Context context, final String bid,
                                           final String logcat) {
        JSONObject rootJson = null;
        try {
            final String packageName = context.getPackageName();
            final int versionCode = AppInfo.getVersionCode(context);
            String versionName = AppInfo.getVersionName(context);
            String channel = WifiChannelHelper.getWifiChannel(context);
            rootJson = new JSONObject();
            rootJson.put("apppackagename", packageName);
            rootJson.put("appversioncode", versionCode);
            rootJson.put("appversionname", versionName);
            rootJson.put("appname", bid);
            // Epoch milliseconds taken when the JSON is built, not when the logs were written.
            rootJson.put("logtime", System.currentTimeMillis());
            rootJson.put("appchannel", channel);
            rootJson.put("logcat", logcat);
        } catch (Exception e) {
            rootJson = null;
        }
        return rootJson;
    }

    public static void sendLog(final Context context, final String logcat, final File logFileDir) {

        try {
            // A null result from buildLogJson is passed to the request unchanged; sendLog itself
            // does not check it.
            final JSONObject rootJson = buildLogJson(context, "HotspotFinder", logcat);
            final LogRequest filePostRequest = new LogRequest(ApiEndpoints.LOG_URL, rootJson,
                    new LogFileCleaner(logFileDir), new LogErrorListener());
            JalneRixApplication.getInstance().getRequestQueue().cancelAll("log");
            // Uses the same tag that was just cancelled, so this becomes the only queued log
            // request.
            JalneRixApplication.getInstance().addToRequestQueue(filePostRequest, "log");
        } catch (Exception e) {
        }
    }
}
