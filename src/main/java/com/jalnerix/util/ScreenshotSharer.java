/*
 * Prepares content for the share dialog. The screenshot methods capture a view to a PNG, on
 * external storage when it is mounted and otherwise under the app's data directory, replacing the
 * earlier file of the same name. All three methods append a share link to non-null text, and the
 * link includes the stored user id when that id exceeds 10000. The dialog itself is built by a
 * Runnable posted with runOnUiThread.
 */
package com.jalnerix.util;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalnerix.common.ScreenshotUtils;

import java.io.File;

public final class ScreenshotSharer {

    /**
     * Captures v and shows the share dialog with the text plus link and with title; null text
     * stays null and gets no link.
     */
    public static void shareScreenshotWithLink(final Activity activity, final View v,
                                               String text, final String title) {
        if (activity != null) {
            String picPath = "";
            if (WifiUtils.isExternalStorageMounted()) {
                // mkdir creates one level only, so the hotspotfinder folder must exist before
                // screenshot can be made; a failure returns false rather than throwing.
                File path = new File(
                        ScreenshotUtils.getStorageRoot() + "/hotspotfinder");
                if (!path.exists()) {
                    try {
                        path.mkdir();
                    } catch (Exception e) {
                    }
                }
                File myDir = new File(path + "/screenshot");
                if (!myDir.exists()) {
                    try {
                        myDir.mkdir();
                    } catch (Exception e) {
                    }
                }
                // The fixed file name means each share replaces the last screenshot; deleting
                // first means a failed save leaves no stale image at this path.
                picPath = myDir.getPath() + "/screenshot_hotspotfinder.png";
                File file = new File(picPath);
                if (file.exists()) {
                    file.delete();
                }
                ScreenshotUtils.saveBitmap(ScreenshotUtils.captureView(v), picPath);
            } else {
                // Used when external storage is not mounted, so the screenshot goes into the app's
                // own data directory.
                final String path = "/data/data/" + activity.getPackageName() + "/screenshot.png";
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                picPath = path;
                ScreenshotUtils.saveBitmap(ScreenshotUtils.captureView(v), picPath);
            }

            if (text != null) {
                // For example, user id 12345 adds a link carrying shareid=12345, while an id of
                // 10000 or less adds the bare link.
                int userid = WifiUtils.getUserIdFromPrefs(PreferenceManager
                        .getDefaultSharedPreferences(activity));
                if (userid > 10000) {
                    text = text + " http://www.sharelink.example/index.php?shareid=" + userid;
                } else {
                    text = text + " http://www.sharelink.example/";
                }
            }

            // runOnUiThread runs the task at once when already on the UI thread and queues it
            // otherwise; the dialog is created there.
            activity.runOnUiThread(new ShareScreenshotTask(activity, text, title, picPath));
        }
    }

    /**
     * Shares an existing file: no screenshot is taken, and the text with link also serves as the
     * dialog's title.
     */
    public static void shareFileWithLink(final Activity activity,
                                         String text, final File file) {
        if (activity != null) {
            if (text != null) {
                int userid = WifiUtils.getUserIdFromPrefs(PreferenceManager
                        .getDefaultSharedPreferences(activity));
                if (userid > 10000) {
                    text = text + " http://www.sharelink.example/index.php?shareid=" + userid;
                } else {
                    text = text + " http://www.sharelink.example/";
                }
            }
            activity.runOnUiThread(new ShareFileTask(activity, text, file));
        }
    }

    /**
     * Same capture and link steps as shareScreenshotWithLink, but it uses
     * ShareScreenshotQuietTask, which passes no title and swallows dialog errors.
     */
    public static void shareScreenshotText(final Activity activity, final View v,
                                           final String text) {
        if (activity != null) {
            String picPath = "";
            if (WifiUtils.isExternalStorageMounted()) {
                File path = new File(
                        ScreenshotUtils.getStorageRoot() + "/hotspotfinder");
                if (!path.exists()) {
                    try {
                        path.mkdir();
                    } catch (Exception e) {
                    }
                }
                File myDir = new File(path + "/screenshot");
                if (!myDir.exists()) {
                    try {
                        myDir.mkdir();
                    } catch (Exception e) {
                    }
                }
                picPath = myDir.getPath() + "/screenshot_hotspotfinder.png";
                File file = new File(picPath);
                if (file.exists()) {
                    file.delete();
                }
                ScreenshotUtils.saveBitmap(ScreenshotUtils.captureView(v), picPath);
            } else {
                final String path = "/data/data/" + activity.getPackageName() + "/screenshot.png";
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                picPath = path;
                ScreenshotUtils.saveBitmap(ScreenshotUtils.captureView(v), picPath);
            }

            // Copied to a local because the parameter is final and the link must be appended.
            String wanaText = text;
            if (wanaText != null) {
                int userid = WifiUtils.getUserIdFromPrefs(PreferenceManager
                        .getDefaultSharedPreferences(activity));
                if (userid > 10000) {
                    wanaText = wanaText + " http://www.sharelink.example/index.php?shareid=" + userid;
                } else {
                    wanaText = wanaText + " http://www.sharelink.example/";
                }
            }

            activity.runOnUiThread(new ShareScreenshotQuietTask(activity, wanaText, picPath));
        }
    }
}
