/*
 * Checks the portable hotspot tool that WiFiToolsActivity opens for the "portable" tag: its
 * hotspot switch row and its home-screen shortcut row. Before each test Wi-Fi is turned on and a
 * fresh activity is built. Rows are tapped through PreferenceRows. Results are read from the
 * latest toast, the queues of started activities and sent broadcasts, and the fragment's
 * wifiHotspotPref switch.
 */
package com.jalnerix.gui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.telephony.TelephonyManager;

import com.jalnerix.PreferenceRows;
import com.jalnerix.R;
import com.jalnerix.gui.WiFiToolsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The portable hotspot tool. The access point itself is the host's: SDK 35 has no
 * setWifiApEnabled for HotspotManager to reach, so the platform reports the hotspot as failed and
 * the switch opens the system's tethering settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PortableHotspotTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken from the same application as the screen, so the shadow that open() turns on is the one
     * the assertions later read.
     */
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private FragmentActivity screen;

    @Before
    public void open() {
        // Wi-Fi starts on, so each later isWifiEnabled check proves the hotspot path left it on.
        wifi.setWifiEnabled(true);
        screen = Robolectric.buildActivity(WiFiToolsActivity.class,
                new Intent(app, WiFiToolsActivity.class).putExtra("tag", "portable")).setup().get();
    }

    @Test
    public void switchNeedsASimThenOpensTheTetheringSettingsWithWiFiLeftOnAndFollowsTheHotspotsState() {
        PortableWiFiFragment tool = (PortableWiFiFragment) screen.getSupportFragmentManager().findFragmentById(R.id.wifimainlayout);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM, the tap must stop at the toast, before any settings screen opens or the
        // switch changes.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        PreferenceRows.tap(screen, "preference_wifihotspot");
        assertEquals(app.getString(R.string.please_insert_the_sim_card), ShadowToast.getTextOfLatestToast());
        assertFalse(tool.wifiHotspotPref.isChecked());
        assertTrue(wifi.isWifiEnabled());

        // A ready SIM and enabled mobile data clear that check, so the second tap goes on to the
        // tethering step.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setDataEnabled(true);
        PreferenceRows.tap(screen, "preference_wifihotspot");
        // the host has no hotspot call: the system's tethering settings take over, Wi-Fi stays on
        assertEquals("com.android.settings.TetherSettings", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(tool.wifiHotspotPref.isChecked());
        assertTrue(wifi.isWifiEnabled());

        // The switch is forced on by hand so the broadcast below has something to undo. The
        // fragment re-reads the platform's state, which reports failure, and unchecks it.
        tool.wifiHotspotPref.setChecked(true);
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED"));
        // The broadcast only reaches the fragment's receiver once the main looper runs.
        ShadowLooper.idleMainLooper();
        assertFalse(tool.wifiHotspotPref.isChecked());
    }

    @Test
    public void shortcutEntryAsksTheLauncherForAShortcutThatReopensTheTool() {
        PreferenceRows.tap(screen, "preference_shortcut");
        // The last broadcast sent is the launcher request made by the shortcut row.
        Intent request = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", request.getAction());
        Intent shortcut = request.getParcelableExtra("android.intent.extra.shortcut.INTENT");
        assertEquals("portable", shortcut.getStringExtra("tag"));

        WiFiToolsActivity opened = Robolectric.buildActivity(WiFiToolsActivity.class, shortcut).setup().get();
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.wifimainlayout) instanceof PortableWiFiFragment);
        // A zero result means the up-arrow bit is clear, so a tool opened from the shortcut shows
        // no back navigation.
        assertEquals(0, opened.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
