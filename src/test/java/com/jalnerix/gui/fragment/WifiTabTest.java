/*
 * Exercises the Wi-Fi screens on scan results the test sets on the shadow WifiManager. It covers
 * the main tab's list, the connect screen for secured and open networks, and the saved-keys list.
 * It also covers the per-network details with their cells and a key the server knows. open()
 * builds WiFiToolsActivity for a "tag" and merges any extras. rows() and wifiTabList() read a list
 * back as the SSID texts of its rows. Credentials pass through WifiRecordStore, which is filled
 * either by a Wi-Fi connection event from Connection.to or by the test directly.
 */
package com.jalnerix.gui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.Await;
import com.jalnerix.Connection;
import com.jalnerix.Constants;
import com.jalnerix.JalneRixManagerActivity;
import com.jalnerix.R;
import com.jalnerix.StandInClient;
import com.jalnerix.TestJalneRixApplication;
import com.jalnerix.database.WifiRecordStore;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.security.ByteCodec;
import com.jalnerix.security.StringCipher;
import com.jalnerix.state.Activation;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Wi-Fi tab and its routes on scan results the test hands the Wi-Fi radio. */
@RunWith(RobolectricTestRunner.class)
public class WifiTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken from the same application the screens use, so scan results set on its shadow are what
     * they read.
     */
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    @Before
    public void pastTheIntroWithLocation() {
        // Before each test the first-run flag is cleared and fine location is granted, which
        // Android requires before scan results can be read.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Constants.KEY_FIRST_RUN, false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static ScanResult scan(String ssid, String bssid, String capabilities, int level) {
        // Every result gets the same frequency. The capabilities string alone separates open
        // networks ("[ESS]") from secured ones ("[WPA2-PSK-CCMP][ESS]").
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = level;
        result.frequency = 2437;
        return result;
    }


    private static Activity open(String tag, Intent extras) {
        // When extras are given, all of them are copied onto the intent next to "tag". Null skips
        // that step.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiFiToolsActivity.class).putExtra("tag", tag);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(WiFiToolsActivity.class, intent).setup().get();
    }

    /** The names the list's rows show, top to bottom. */
    private static List<String> rows(ListView list) {
        // The looper is run first so pending adapter updates land before the rows are read. Each
        // row view is then built fresh to read its SSID text.
        ShadowLooper.idleMainLooper();
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.wifi_row_ssid)).getText().toString());
        }
        return names;
    }

    private static ListView wifiTabList(FragmentActivity activity) {
        // Searches the child fragments of the wifimainlayout fragment for the WiFiListFragment
        // page. The AssertionError makes a missing tab fail by name.
        for (Fragment page : activity.getSupportFragmentManager().findFragmentById(R.id.wifimainlayout)
                .getChildFragmentManager().getFragments()) {
            if (page instanceof WiFiListFragment) {
                return (ListView) page.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no Wi-Fi tab");
    }

    @Test
    public void wifiTabListsEachNetworkOnceStrongestFirstAndRefreshesOnTheAppsBroadcast() {
        // Two Home results at -80 and -40 and Cafe at -70 should give one Home row, ranked by its
        // -40, ahead of Cafe.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Cafe", "02:00:00:00:00:01", "[ESS]", -70),
                scan("Home", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -80),
                scan("Home", "02:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -40)));
        JalneRixManagerActivity activity = Robolectric.buildActivity(JalneRixManagerActivity.class).setup().get();
        ListView list = wifiTabList(activity);
        assertEquals(Arrays.asList("Home", "Cafe"), rows(list));
        // the Discovery tab's "Pull to refresh" is its own, not laid over this list
        assertEquals(View.GONE, list.getEmptyView().getVisibility());

        // The new results only show once the app's refresh broadcast is sent.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Library", "02:00:00:00:00:04", "[ESS]", -60)));
        app.sendBroadcast(new Intent("com.jalnerix.wifi.action.refresh_ui"));
        assertEquals(Arrays.asList("Library"), rows(list));
    }

    @Test
    public void securedNetworkNeedsALongEnoughPasswordAndIsSavedWhenItConnects() {
        // A WPA2 result, so the screen asks for a password.
        Intent extras = new Intent().putExtra(Constants.EXTRA_SCAN_RESULT, scan("Home", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -50));
        Activity screen = open("create", extras);
        TextView status = (TextView) screen.findViewById(R.id.statusText);
        ((EditText) screen.findViewById(R.id.passwordEditText)).setText("short");
        screen.findViewById(R.id.btnLogin).performClick();
        // "short" has 5 characters, below the minimum of 8 named in the message, so nothing
        // connects.
        assertEquals(app.getString(R.string.too_short, app.getString(R.string.password), "8"), status.getText().toString());

        ((EditText) screen.findViewById(R.id.passwordEditText)).setText("long-enough");
        screen.findViewById(R.id.btnLogin).performClick();
        assertEquals(app.getString(R.string.connecting), status.getText().toString());
        // WifiConfiguration keeps the SSID and key inside quotes, hence the quoted expected
        // values.
        WifiConfiguration saved = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Home\"", saved.SSID);
        assertEquals("\"long-enough\"", saved.preSharedKey);

        // mobile data coming up is no sign that the key works
        Connection.to(app, null, null, ConnectivityManager.TYPE_MOBILE);
        WifiRecordStore store = new WifiRecordStore(app);
        store.open();
        assertEquals(null, store.loadCredentials().get("Home"));
        // The key is saved only when a Wi-Fi connection comes up for that SSID.
        Connection.to(app, "Home", null, ConnectivityManager.TYPE_WIFI);
        assertEquals("long-enough", store.loadCredentials().get("Home"));
        store.close();
    }

    @Test
    public void openNetworkConnectsWithoutAPassword() {
        Intent extras = new Intent().putExtra(Constants.EXTRA_SCAN_RESULT, scan("Cafe", "02:00:00:00:00:01", "[ESS]", -50));
        Activity screen = open("create", extras);
        // An open network hides the password field, and the connect button works without it.
        assertEquals(View.GONE, screen.findViewById(R.id.passwordEditText).getVisibility());
        screen.findViewById(R.id.btnLogin).performClick();
        assertEquals("\"Cafe\"", wifi.getConfiguredNetworks().get(0).SSID);
    }

    @Test
    public void savedKeysRouteListsOnlyTheNetworksWithAKey() {
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Cafe", "02:00:00:00:00:01", "[ESS]", -70),
                scan("Home", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -40)));
        WifiRecordStore store = new WifiRecordStore(app);
        store.open();
        // Only Cafe gets a stored key. Home is in the scan but has no key, so it must not be
        // listed.
        store.saveCredentials("Cafe", "cafe-key-1", "[ESS]");
        store.close();
        Activity screen = open("wifikey", null);
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals(Arrays.asList("Cafe"), rows(list));

        // the row shows its key, and a tap on it opens the connect screen with the key
        View row = list.getAdapter().getView(0, null, list);
        // getCreatedFromResId shows which drawable resource the row's key image was built from.
        assertEquals(R.drawable.ic_key_green, shadowOf(((ImageView) row.findViewById(R.id.keyImage)).getDrawable()).getCreatedFromResId());
        list.performItemClick(row, 0, 0);
        Intent connect = shadowOf(app).getNextStartedActivity();
        assertEquals("create", connect.getStringExtra("tag"));
        assertEquals("cafe-key-1", connect.getStringExtra(Constants.EXTRA_PASSWORD));
    }

    @Test
    public void detailsListTheNetworksCellsAndDeleteOne() {
        // Two cells are stored for Home. The details screen groups them under "category_cells_"
        // followed by the SSID.
        Activation.addCell(app, "Home", 1001, 7);
        Activation.addCell(app, "Home", 1002, 7);
        Activity screen = open("wifidetail", new Intent().putExtra(Constants.EXTRA_WIFI_NAME, "Home"));
        JalneRixDetailFragment details = (JalneRixDetailFragment)
                ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.wifimainlayout);
        // The looper is run so the preference screen fills in its cells.
        ShadowLooper.idleMainLooper();
        android.preference.PreferenceGroup cells = (android.preference.PreferenceGroup)
                details.getPreferenceScreen().findPreference("category_cells_Home");
        assertEquals(2, cells.getPreferenceCount());
        // The cell is deleted through its preference key, and the store then holds one cell for
        // Home.
        details.deleteCell(cells.getPreference(0).getKey());
        assertEquals(1, Activation.getCells(app, "Home").size());
    }

    @Test
    public void keyTheServerKnowsReachesTheListRowAndHowItWorkedIsReported() throws Exception {
        // The key travels in "whereid", run through ByteCodec and then StringCipher with the host
        // string. The app must undo both steps to show "shop-key-1".
        JSONObject shared = new JSONObject().put("ssid", "Shop").put("bssid", "02:00:00:00:00:09")
                .put("capabilities", "[WPA2-PSK-CCMP][ESS]")
                .put("whereid", StringCipher.encode(ByteCodec.encodeBytes("shop-key-1".getBytes()), "www.hotspot.example"));
        // A response code of 1 is taken to mean the server accepted the network.
        assertEquals(1, StandInClient.post(ApiEndpoints.submitWifi, shared).getInt("responsecode"));
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Shop", "02:00:00:00:00:09", "[WPA2-PSK-CCMP][ESS]", -50)));
        Activity screen = open("wifilogin", null);
        ListView list = (ListView) screen.findViewById(R.id.list);
        WiFiListFragment networks = (WiFiListFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.wifimainlayout);
        // The key icon shows on every row at once; the server's key comes later.
        Await.until(() -> list.getAdapter().getCount() > 0 && networks.wifiAdapter.getNetwork(0).getPassword() != null);
        // The key from the server must have arrived as a non-empty password on the first row.
        assertFalse(networks.wifiAdapter.getNetwork(0).getPassword().isEmpty());
        View key = list.getAdapter().getView(0, null, list).findViewById(R.id.keyImage);
        assertEquals(View.VISIBLE, key.getVisibility());

        // The count is taken before the click, so the wait below checks for exactly one new
        // rate/link request.
        final int rated = TestJalneRixApplication.standIn.count("rate/link");
        key.performClick();
        FragmentActivity connect = (FragmentActivity) Robolectric.buildActivity(RevealActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("shop-key-1", ((EditText) connect.findViewById(R.id.passwordEditText)).getText().toString());
        connect.findViewById(R.id.btnLogin).performClick();
        // The Wi-Fi connection event is what sends the report of how the key worked.
        Connection.to(app, "Shop", null, ConnectivityManager.TYPE_WIFI);
        Await.until(() -> TestJalneRixApplication.standIn.count("rate/link") == rated + 1);
    }
}
