package com.jalnerix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnerix.Constants;
import com.jalnerix.JalneRixManagerActivity;
import com.jalnerix.R;
import com.jalnerix.update.VersionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The update check's answers reach the main screen's dialogs; an expired version stays blocked. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {

    @Before
    public void pastTheIntro() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constants.KEY_FIRST_RUN, false).commit();
    }

    @Test
    public void newerVersionOffersTheUpgradeAndItsDownload() {
        JalneRixManagerActivity activity = Robolectric.buildActivity(JalneRixManagerActivity.class).setup().get();
        activity.onVersionInfo(new VersionInfo("9", "9.0", "1024", "http://127.0.0.1:1/app.apk", "Faster", "Faster", "0"));
        ShadowLooper.idleMainLooper();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("V9.0", ((TextView) dialog.findViewById(R.id.latestVersionText)).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        MaterialDialog download = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(download.findViewById(R.id.downloadProgressBar) != null);
    }

    @Test
    public void expiredVersionShowsOnlyTheUpgrade() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("expiredversion", 5).putString("versiondonwloadurl", "http://127.0.0.1:1/app.apk").commit();
        Robolectric.buildActivity(JalneRixManagerActivity.class).setup();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.this_version_has_expired),
                dialog.getContentView().getText().toString());
    }

    /** Signs the app with a made-up certificate and lets the stand-in offer version 2 to it alone. */
    private static void serverOffersVersionTwoTo(boolean knownSignature) {
        android.content.pm.PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0a0b0c0d")};
        System.setProperty("standin.signatures", knownSignature
                ? com.jalnerix.util.WifiUtils.getSignatureSha1(RuntimeEnvironment.getApplication()) : "");
        System.setProperty("standin.versioncode", "2");
        System.setProperty("standin.versionname", "2.0");
    }

    @After
    public void serverBackToItsDefaults() {
        System.clearProperty("standin.signatures");
        System.clearProperty("standin.versioncode");
        System.clearProperty("standin.versionname");
    }

    @Test
    public void firstStartReportsTheInstallToTheServerWhichTurnsOnThePeriodicChecks() throws Exception {
        // the app's folder, which an earlier run's crash log leaves, holds the installation id
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), "jalnerix").mkdirs();
        android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(JalneRixManagerActivity.class).setup();
        for (int i = 0; i < 200 && !preferences.getBoolean("updateinfodata", false); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(preferences.getBoolean("updateinfodata", false));
    }

    @Test
    public void weeklyCheckAgainstTheServerOffersItsNewerVersion() throws Exception {
        serverOffersVersionTwoTo(true);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("updateinfodata", true)
                .putLong("updatetime", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit();
        Robolectric.buildActivity(JalneRixManagerActivity.class).setup();
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.latestVersionText) != null); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("V2.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.latestVersionText)).getText().toString());
    }
}
