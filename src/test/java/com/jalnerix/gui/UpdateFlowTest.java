/*
 * Drives JalneRixManagerActivity's update and install checks against the server reached through
 * TestJalneRixApplication and reads the dialogs and preferences these checks leave. A manual check
 * ends in a warning that the copy is not genuine, and the verdict is remembered for later starts.
 * A stored expired version blocks the app with an upgrade dialog, and the upgrade download is
 * handed to the installer. The first start reports the install in the background. Each test clears
 * the first-run flag beforehand, so no intro screen sits in front of the main screen.
 */
package com.jalnerix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnerix.Await;
import com.jalnerix.Constants;
import com.jalnerix.JalneRixManagerActivity;
import com.jalnerix.R;
import com.jalnerix.TestJalneRixApplication;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The update check from the main screen's menu meets a server that knows no genuine copy; an
 * expired version stays blocked; the first start reports the install.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {

    @Before
    public void pastTheIntro() {
        // commit writes synchronously, so the flag is set before any activity in the test reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constants.KEY_FIRST_RUN, false).commit();
    }

    @Test
    public void checkFromTheMenuIsToldTheCopyIsNotGenuineAndEveryLaterStartSaysSo() throws Exception {
        JalneRixManagerActivity activity = Robolectric.buildActivity(JalneRixManagerActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_check_update);
        final String pirated = RuntimeEnvironment.getApplication().getString(R.string.i_am_using_pirated_jalnerix);
        // The check completes asynchronously, so the test waits for a MaterialDialog showing
        // exactly this text.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && pirated.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
        // The verdict is stored under "daodao", so it outlives the activity.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("daodao", false));

        // Clearing the recorded dialogs ensures the dialog read next comes from the new start, not
        // from the earlier check.
        ShadowDialog.reset();
        Robolectric.buildActivity(JalneRixManagerActivity.class).setup();
        // No waiting is needed: the stored verdict makes the warning appear during setup itself.
        assertEquals(pirated, ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void expiredVersionShowsOnlyTheUpgrade() {
        // Storing expiredversion 5 is enough to trigger the block; the address points at port 1 on
        // the local host and is never fetched in this test.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("expiredversion", 5).putString("versiondonwloadurl", "http://127.0.0.1:1/app.apk").commit();
        Robolectric.buildActivity(JalneRixManagerActivity.class).setup();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.this_version_has_expired),
                dialog.getContentView().getText().toString());
    }

    @Test
    public void upgradeDownloadsTheApkIntoTheAppsOwnFolderAndHandsItToTheInstaller() throws Exception {
        // The served file lives under the standin.files system property, or target/standin-files
        // if that is unset.
        File apk = new File(System.getProperty("standin.files", "target/standin-files"), "jalnerix-5.apk");
        apk.getParentFile().mkdirs();
        // Four bytes are enough, because only the file's path and length are checked after the
        // download.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("expiredversion", 5)
                .putString("versiondonwloadurl", TestJalneRixApplication.standIn.baseUrl() + "files/jalnerix-5.apk").commit();
        JalneRixManagerActivity activity = Robolectric.buildActivity(JalneRixManagerActivity.class).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The installer is started for a result once the download ends, so the test polls for that
        // pending intent.
        Await.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        File downloaded = new File(shadowOf(activity).getNextStartedActivityForResult().intent.getData().getPath());
        // The file must land at .temp/jalnerix.apk in the app's external files folder, and its 4
        // bytes match what was served.
        assertEquals(new File(activity.getExternalFilesDir(null), ".temp/jalnerix.apk"), downloaded);
        assertEquals(4, downloaded.length());
    }

    @Test
    public void firstStartReportsTheInstallToTheServerWhichTurnsOnThePeriodicChecks() throws Exception {
        android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(JalneRixManagerActivity.class).setup();
        // Polls for up to 200 rounds of 25 ms, about 5 seconds. Idling the main looper each round
        // lets posted callbacks run and store the "updateinfodata" flag.
        for (int i = 0; i < 200 && !preferences.getBoolean("updateinfodata", false); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(preferences.getBoolean("updateinfodata", false));
    }
}
