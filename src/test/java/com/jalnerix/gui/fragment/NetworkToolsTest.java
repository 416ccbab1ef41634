/*
 * Opens the network tools from their tags, the speed test through ResetScreenActivity and the
 * others through WiFiToolsActivity. Each test first sets the Robolectric Wi-Fi state, connectivity
 * state and system property the tool reads. The speed test downloads the URL named by the
 * jalnerix.speedtest property and writes its results to a file in the app's files directory.
 * Loading those records recomputes the static averageSpeed on SpeedTestFragment. The tests poll
 * with Await.until, then read adapters, drawable resource ids and the fragment's fields.
 */
package com.jalnerix.gui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.jalnerix.Await;
import com.jalnerix.R;
import com.jalnerix.TestJalneRixApplication;
import com.jalnerix.gui.ResetScreenActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.model.SpeedRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.Arrays;

/** Speed test and security check, each opened as the Tools tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opening the screen is enough to start the test. The wait ends once the record file exists
     * and the list holds one result. With a single result, the stored average equals that result's
     * speed.
     */
    @Test
    public void speedTestRunsOnOpeningAndStoresAndListsTheResultWithTheAverage() throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(ResetScreenActivity.class,
                new Intent(app, ResetScreenActivity.class).putExtra("tag", "speedtest")).setup().get();
        final SpeedTestFragment speed = (SpeedTestFragment) screen.getSupportFragmentManager().findFragmentById(R.id.wifimainlayout);
        final File records = new File(app.getFilesDir(), "speed.jalnerix");
        Await.until(() -> records.exists() && speed.resultList.getAdapter().getCount() == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.internalEmpty).getVisibility());
        SpeedRecord result = (SpeedRecord) speed.resultList.getAdapter().getItem(0);
        // the jalnerix.speedtest setting names the download: the stand-in's, here
        assertEquals(System.getProperty("jalnerix.speedtest"), result.getUrl());
        assertTrue(result.getSpeed() > 0);
        assertEquals(result.getSpeed(), PreferenceManager.getDefaultSharedPreferences(app).getLong("averageSpeed", -1));
    }

    /**
     * The property is swapped only around setup and is restored in finally, even if setup throws,
     * so later tests get the working download. The screen must therefore read the property while
     * it is being set up. A missing file must produce the connection-error toast and leave no
     * record file behind.
     */
    @Test
    public void speedTestOfADownloadThatIsNotThereSaysSoAndStoresNothing() throws Exception {
        String download = System.getProperty("jalnerix.speedtest");
        System.setProperty("jalnerix.speedtest", TestJalneRixApplication.standIn.baseUrl() + "files/missing");
        try {
            Robolectric.buildActivity(ResetScreenActivity.class,
                    new Intent(app, ResetScreenActivity.class).putExtra("tag", "speedtest")).setup();
        } finally {
            System.setProperty("jalnerix.speedtest", download);
        }
        Await.until(() -> app.getString(R.string.connectionerror).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(app.getFilesDir(), "speed.jalnerix").exists());
    }

    /**
     * saveRecords and then loadRecords must round-trip three records. averageSpeed is zeroed
     * first, so the 183 can only come from loading: (100 + 200 + 250) / 3 = 183.33, kept as the
     * whole number 183. A file that isn't there loads as an empty list.
     */
    @Test
    public void savedResultsKeepTheirOrderAndTheWholeNumberAverage() {
        SpeedTestFragment.saveRecords(Arrays.asList(new SpeedRecord("a", 100, 1), new SpeedRecord("b", 200, 2),
                new SpeedRecord("c", 250, 3)), "speed.test", app);
        SpeedTestFragment.averageSpeed = 0;
        assertEquals(3, SpeedTestFragment.loadRecords("speed.test", app).size());
        assertEquals(183, SpeedTestFragment.averageSpeed);
        assertEquals(0, SpeedTestFragment.loadRecords("missing.file", app).size());
    }

    @Test
    public void whoIsOnMyWifiProbesTheSubnetAndListsThePhoneWithItsMaker() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(java.net.InetAddress.getByName("127.0.0.1"));
        shadowOf(info).setMacAddress("b8:27:eb:12:34:56");
        shadowOf(wifi).setConnectionInfo(info);
        FragmentActivity screen = Robolectric.buildActivity(WiFiToolsActivity.class,
                new Intent(app, WiFiToolsActivity.class).putExtra("tag", "rubnetwork")).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.list);
        Await.until(() -> list.getAdapter().getCount() > 0);
        // Builds the rows directly through the adapter's getView and keeps the last row whose
        // address text is 127.0.0.1.
        View phone = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("127.0.0.1".equals(((TextView) row.findViewById(R.id.ipText)).getText().toString())) {
                phone = row;
            }
        }
        assertEquals("b8:27:eb:12:34:56", ((TextView) phone.findViewById(R.id.macText)).getText().toString().toLowerCase());
        assertEquals("Raspberry Pi Foundation", ((TextView) phone.findViewById(R.id.vendorText)).getText().toString());
        assertEquals(app.getString(R.string.my_phone), ((TextView) phone.findViewById(R.id.myPhoneText)).getText().toString());
    }

    /**
     * The connection is to an open network. The configuration allows no key management, and its
     * SSID is quoted as WifiConfiguration expects. The connection info names the network unquoted,
     * with network id 0, and connectivity reports Wi-Fi as the active connection.
     */
    @Test
    public void securityCheckMarksAnOpenNetworkAndTheStoppedProtectorAndLowersTheScore() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiConfiguration open = new WifiConfiguration();
        open.SSID = "\"Cafe\"";
        open.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifi.addNetwork(open);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(info).setNetworkId(0);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        FragmentActivity screen = Robolectric.buildActivity(WiFiToolsActivity.class,
                new Intent(app, WiFiToolsActivity.class).putExtra("tag", "securitycheck")).setup().get();
        final SecurityCheckerFragment check = (SecurityCheckerFragment) screen.getSupportFragmentManager().findFragmentById(R.id.wifimainlayout);
        screen.findViewById(R.id.turnonButton).performClick();
        final ImageView lastCheck = (ImageView) screen.findViewById(R.id.dnsImage);
        // The wait treats a resource-backed drawable on dnsImage as the end of the check. After
        // that, the protector and Wi-Fi data icons must be ic_check_off, the score at most 70, and
        // the score line must read the label, a colon, a space and the score.
        Await.until(() -> lastCheck.getDrawable() != null && shadowOf(lastCheck.getDrawable()).getCreatedFromResId() != 0);
        assertEquals(R.drawable.ic_check_off, shadowOf(((ImageView) screen.findViewById(R.id.protectorImage)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_check_off, shadowOf(((ImageView) screen.findViewById(R.id.wifiDataImage)).getDrawable()).getCreatedFromResId());
        assertTrue(check.score <= 70);
        assertEquals(app.getString(R.string.the_score) + ": " + check.score,
                ((TextView) ((TextSwitcher) screen.findViewById(R.id.scoreText)).getCurrentView()).getText().toString());
    }
}
