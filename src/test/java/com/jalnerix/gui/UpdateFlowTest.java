package com.jalnerix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnerix.Constants;
import com.jalnerix.JalneRixManagerActivity;
import com.jalnerix.R;
import com.jalnerix.update.VersionInfo;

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
}
