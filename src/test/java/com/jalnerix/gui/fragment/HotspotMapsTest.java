/*
 * Each test starts from the same state: external storage is mounted, location permissions are
 * granted, the GPS provider is enabled and a "mapper" user is signed in. A test posts that user's
 * shares with coordinates, optionally puts one network in the phone's Wi-Fi scan, and opens a map
 * tool by its tag. openAtAFix keeps feeding a GPS fix until titled markers appear. The tests then
 * compare the marker titles and, through the fragment's getInfoWindow, press a marker's button and
 * check the activity it starts.
 */
package com.jalnerix.gui.fragment;

import static com.jalnerix.StandInClient.post;
import static com.jalnerix.StandInClient.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.jalnerix.ApiEndpoints;
import com.jalnerix.Await;
import com.jalnerix.Constants;
import com.jalnerix.R;
import com.jalnerix.StandInClient;
import com.jalnerix.gui.BrowserActivity;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.security.ByteCodec;
import com.jalnerix.security.StringCipher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The map tools. The phone's GPS is Robolectric's location manager: AMap's location client reads
 * its fixes and hands them to the screens, which load the shares around them from the stand-in.
 * The 2D map never draws here, so a tap on a marker is given to the screen's info-window adapter
 * as the map would give it.
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotMapsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set before each test; share takes the user's id and tokens from it.
     */
    private JSONObject user;

    /**
     * External storage is mounted and its directory created before any screen is built.
     * Permissions and the GPS provider are set first as well, so the location client can receive
     * fixes as soon as it starts.
     */
    @Before
    public void signedInWithGps() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        user = user("mapper");
        StandInClient.signIn(app, user);
    }

    /** A hotspot the user shares near Beijing's centre: type 1 is a store, 2 public, 3 a personal backup. */
    private void share(String ssid, String bssid, int type, double latitude) throws Exception {
        // Every share sits at longitude 116.40; only the latitude varies. whereid carries the
        // network key, "key-of-" plus the ssid, encoded with ByteCodec and then with StringCipher
        // under that host string. The nearby test expects the app to hand that key back in plain
        // form.
        post(ApiEndpoints.submitHotspot, new JSONObject().put("userid", user.getInt("userid"))
                .put("usertoken", user.getString("usertoken")).put("logintoken", user.getString("logintoken"))
                .put("ssid", ssid).put("bssid", bssid).put("capabilities", "[WPA2-PSK-CCMP][ESS]").put("hotspottype", type)
                .put("sharename", ssid + " Shop").put("latitude", latitude).put("longitude", 116.40)
                .put("whereid", StringCipher.encode(ByteCodec.encodeBytes(("key-of-" + ssid).getBytes()), "www.hotspot.example")));
    }

    /** The phone's Wi-Fi scan sees that network. */
    private void inRange(String ssid, String bssid) {
        // setScanResults replaces the whole scan, so only the last network passed in is in range.
        ScanResult scan = new ScanResult();
        scan.SSID = ssid;
        scan.BSSID = bssid;
        scan.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(scan));
    }

    /** Opens the tool and feeds GPS fixes until its map holds shares' markers. */
    private FragmentActivity openAtAFix(String tag) throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(WiFiToolsActivity.class,
                new Intent(app, WiFiToolsActivity.class).putExtra("tag", tag)).setup().get();
        final LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Each poll builds a new fix at 39.90, 116.40 with the current wall-clock and elapsed
        // times, so the fix always reads as fresh. The loop ends once any titled marker is on the
        // map.
        Await.until(() -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.90);
            fix.setLongitude(116.40);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(gps).simulateLocation(fix);
            return !titles(markers(screen)).isEmpty();
        });
        return screen;
    }

    private static List<Marker> markers(FragmentActivity screen) {
        return ((MapView) screen.findViewById(R.id.mapView)).getMap().getMapScreenMarkers();
    }

    /**
     * Joins the non-null titles, each followed by a newline; one store gives "BakeryNet Shop\n".
     * Untitled markers are left out, so exact comparisons such as "HomeNet\n" count titled markers
     * only.
     */
    private static String titles(List<Marker> markers) {
        StringBuilder all = new StringBuilder();
        for (Marker marker : markers) {
            if (marker.getTitle() != null) {
                all.append(marker.getTitle()).append('\n');
            }
        }
        return all.toString();
    }

    /**
     * The backup sits 0.002 degrees north of the fix. The backups map must show it as its only
     * titled marker, titled by the ssid.
     */
    @Test
    public void backupsShowTheUsersOwnSubmittedHotspots() throws Exception {
        share("HomeNet", "02:00:00:00:88:01", 3, 39.902);
        List<Marker> markers = markers(openAtAFix("backups"));
        assertEquals("HomeNet\n", titles(markers));
    }

    /**
     * FarAwayNet, at latitude 31.2, lies about 8.7 degrees (roughly 970 km) south of the fix, so
     * only LibraryNet may be marked. LibraryNet is in the scan, so its info window must say it is
     * inside coverage. Its button must open RevealActivity in "create" mode, carrying the decoded
     * key.
     */
    @Test
    public void nearbyHotspotInRangeOffersItsKeyAndTheMapIsShared() throws Exception {
        share("LibraryNet", "02:00:00:00:88:02", 2, 39.905);
        share("FarAwayNet", "02:00:00:00:88:03", 2, 31.2);
        inRange("LibraryNet", "02:00:00:00:88:02");
        FragmentActivity screen = openAtAFix("hotspots");
        List<Marker> markers = markers(screen);
        assertEquals("LibraryNet\n", titles(markers));

        HotspotsNearbyMapFragment fragment = (HotspotsNearbyMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.wifimainlayout);
        View info = fragment.getInfoWindow(markers.get(0));
        assertTrue(((TextView) info.findViewById(R.id.title)).getText().toString().contains(app.getString(R.string.inside_coverage)));
        info.findViewById(R.id.btnStore).performClick();
        Intent connect = shadowOf(app).getNextStartedActivity();
        assertEquals(RevealActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals("create", connect.getStringExtra("tag"));
        assertEquals("key-of-LibraryNet", connect.getStringExtra(Constants.EXTRA_PASSWORD));

        // The share menu item is clicked through the activity's shadow, and the test passes once a
        // dialog is showing.
        shadowOf(screen).clickMenuItem(R.id.menu_share);
        Await.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * With one share of each type around the fix, the store map may show only the store, titled by
     * its share name rather than its ssid.
     */
    @Test
    public void storeInRangeOpensItsPageOfferingItsKey() throws Exception {
        share("BakeryNet", "02:00:00:00:88:04", 1, 39.91);
        share("LibraryNet", "02:00:00:00:88:02", 2, 39.905);
        share("HomeNet", "02:00:00:00:88:01", 3, 39.902);
        inRange("BakeryNet", "02:00:00:00:88:04");
        FragmentActivity screen = openAtAFix("storesnearby");
        List<Marker> markers = markers(screen);
        String shown = titles(markers);
        assertTrue(shown, shown.contains("BakeryNet Shop") && !shown.contains("LibraryNet") && !shown.contains("HomeNet"));
        StoresNearbyMapFragment fragment = (StoresNearbyMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.wifimainlayout);
        Marker bakery = null;
        // Keeps the last marker titled "BakeryNet Shop".
        for (Marker marker : markers) {
            bakery = "BakeryNet Shop".equals(marker.getTitle()) ? marker : bakery;
        }
        fragment.getInfoWindow(bakery).findViewById(R.id.btnStore).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(Constants.EXTRA_URL).contains("hotspot?id="));
        // BrowserActivity, built from the intent that was started, must show the key image.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        assertEquals(View.VISIBLE, browser.findViewById(R.id.keyImage).getVisibility());
    }
}
