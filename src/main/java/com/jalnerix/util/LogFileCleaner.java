/*
 * After a log upload, deletes each entry directly inside the log directory, but only when the
 * reply has responsecode 1. It does not descend into subdirectories.
 */
package com.jalnerix.util;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志文件清理
 */
final class LogFileCleaner implements com.android.volley.Response.Listener {

    private final File logFileDir;

    public LogFileCleaner(final File logFileDir) {
        super();
        this.logFileDir = logFileDir;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject rootObject = (JSONObject) response;
        if (rootObject != null) {
            try {
                final boolean flag = rootObject.getInt("responsecode") == 1;
                // isDirectory is false for a missing path, so deletion is skipped; listFiles can
                // still return null on an I/O error, hence the check.
                if (flag && logFileDir.isDirectory()) {
                    File[] assets = logFileDir.listFiles();
                    if (assets != null) {
                        for (final File file : assets) {
                            file.delete();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
