/*
 * Checks the crash log round trip. A saved crash leaves a file in the log directory, and starting
 * the main activity afterwards must empty that directory. The test polls up to 200 times at 25 ms,
 * about five seconds, and drains the main looper between waits. It stops early once no file is
 * left.
 */
package com.jalnerix.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.preference.PreferenceManager;

import com.jalnerix.Constants;
import com.jalnerix.JalneRixManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** A crash is written to the log folder, sent to the server on the next start, and removed. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void crashLogIsSentOnTheNextStartAndThenRemoved() throws Exception {
        // Storage is reported as mounted before the log is saved, so the reporter sees external
        // storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CrashReporter.getInstance().saveCrashLog(new IllegalStateException("scan list broke"), true, "loadWiFiList");
        final File logs = new File(CrashReporter.getInstance().getLogDir());
        // listFiles() returns null for a directory that doesn't exist, so this line also fails if
        // the log was never written.
        assertTrue(logs.listFiles().length > 0);

        long now = System.currentTimeMillis();
        // First run is turned off and the update and alive times are set to now. These are
        // committed before the activity is built, so its start reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constants.KEY_FIRST_RUN, false).putBoolean("updateinfodata", true)
                .putLong("updatetime", now).putLong("updatealivetime", now).commit();
        Robolectric.buildActivity(JalneRixManagerActivity.class).setup();
        for (int i = 0; i < 200 && logs.listFiles().length > 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, logs.listFiles().length);
    }
}
