/*
 * Collects the text of the given log files and, if the result starts with the marker JalneRix,
 * hands it to LogReporter.sendLog along with the activity's download directory. Only existing,
 * non-empty files whose path ends in errwifi.lg are read. Each such file adds its lines, its
 * absolute path and an end marker.
 */
package com.jalnerix.gui;

import android.content.Context;

import com.jalnerix.common.StringUtils;
import com.jalnerix.util.LogReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

final class LogReaderTask implements Runnable {

    final BaseActivity activity;
    private final File[] files;

    LogReaderTask(BaseActivity activity, File[] logFiles) {
        this.activity = activity;
        files = logFiles;
    }

    @Override
    public final void run() {
        // Each line read and each path is followed by CRLF, while the end marker ends with a bare
        // newline.
        StringBuffer logBuffer = new StringBuffer();
        BufferedReader br = null;
        // Collect the contents of every non-empty error log file
        for (File file : files) {
            if (file != null && file.exists()) {
                if (file.length() > 0) {
                    if (file.getPath().endsWith("errwifi.lg")) {
                        try {
                            // If reading fails partway, the lines already appended stay, the path
                            // line is skipped, and the end marker below is still written.
                            br = new BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF-8"));
                            String logString;
                            while ((logString = br.readLine()) != null) {
                                logBuffer.append(logString).append("\r\n");
                            }
                            logBuffer.append(file.getAbsolutePath()).append("\r\n");
                        } catch (Exception e) {
                        }finally{
                            // The reader is closed in finally for each file, so one file's failure
                            // does not leave its stream open while the loop moves on.
                            if (br != null) {
                                try {
                                    br.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        logBuffer.append("==========End=========\n");
                    }
                }
            }
        }
        try {
            // Only the start of the whole buffer is checked, so if the first matching file begins
            // with other text, nothing is sent even when a later file starts with the marker. Any
            // Throwable from sending is swallowed.
            if (!StringUtils.isEmpty(logBuffer.toString()) && logBuffer.toString().startsWith("JalneRix")) {
                Context context = activity.getBaseContext();
                LogReporter.sendLog(context, logBuffer.toString(), new File(activity.downloadDir));
            }
        } catch (Throwable t) {
        }
    }

}
