/*
 * Drives the hotspot-sharing screens under Robolectric against the server reached through
 * StandInClient, and checks both the server's stored data and what the app then shows. Before each
 * test, external storage is mounted and a "sharer" account is signed in. The first test builds
 * HotspotActivity directly from an intent. The second walks from the Discovery tab through the
 * connect screen, store intro and sign-in. Each share click is followed by a direct
 * onMapScreenShot call, and results are polled with Await.until because submissions finish off the
 * test thread.
 */
package com.jalnerix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.Await;
import com.jalnerix.Connection;
import com.jalnerix.Constants;
import com.jalnerix.JalneRixManagerActivity;
import com.jalnerix.R;
import com.jalnerix.adapter.FeedAdapter;
import com.jalnerix.adapter.HeaderFooterAdapter;
import com.jalnerix.gui.fragment.HotspotManagerFragment;
import com.jalnerix.StandInClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;


/** Sharing a hotspot: from the Discovery tab through joining and sign-in to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HotspotShareTest {
    /**
     * Each test gets a new instance, so these are read fresh from the Robolectric application
     * every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager lets a test enable Wi-Fi and set scan results.
     */
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    @Before
    public void signedIn() throws Exception {
        // Mounting comes before mkdirs so the screens under test find mounted storage with its
        // root directory present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // The second test removes the stored tokens again, so this sign-in only carries into the
        // first test.
        StandInClient.signIn(app, StandInClient.user("sharer"));
    }

    /**
     * The picture AMap hands back for getMapScreenShot. Under Robolectric its 2D map never draws
     * (its key check at restapi.amap.com cannot be reached and no frame is rendered), so the
     * callback the button asks for never comes; the test gives the fragment the map's answer.
     */
    private static Bitmap mapPicture() {
        // The picture's content is never checked; any non-null 64 by 64 ARGB_8888 bitmap stands
        // for the map's answer.
        return Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void publicHotspotNeedsANameAndReachesTheServersFeedWithItsKey() throws Exception {
        ScanResult scan = new ScanResult();
        scan.SSID = "Town Square";
        scan.BSSID = "02:00:00:00:77:01";
        // A WPA2-PSK capability string marks a secured network, so the password extra applies to
        // it.
        scan.capabilities = "[WPA2-PSK-CCMP][ESS]";
        // The scan result and key arrive as the "scanresult" and "password" extras, the way the
        // screen is opened when a network is picked.
        HotspotActivity screen = Robolectric.buildActivity(HotspotActivity.class, new Intent(app, HotspotActivity.class)
                .putExtra("scanresult", scan).putExtra("password", "square-key-1")).setup().get();
        HotspotManagerFragment form = (HotspotManagerFragment) screen.getSupportFragmentManager().findFragmentById(R.id.wifimainlayout);
        screen.findViewById(R.id.btnPublic).performClick();
        // The click alone does not submit; the submission runs once the fragment receives the map
        // picture.
        form.onMapScreenShot(mapPicture());
        // Builds the expected warning by formatting is_empty with the store-name label wrapped in
        // quotes, so it stays right in any locale.
        final String empty = app.getString(R.string.is_empty, "\"" + app.getString(R.string.hotspot_store_name) + "\"");
        Await.until(() -> empty.equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) screen.findViewById(R.id.namePublicEditText)).setText("Town Square Free Wi-Fi");
        screen.findViewById(R.id.btnPublic).performClick();
        form.onMapScreenShot(mapPicture());
        final String submitted = app.getString(R.string.successfully_submitted);
        // startsWith is used because the success toast may carry more text after the resource
        // string.
        Await.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(submitted));
        JSONObject feed = StandInClient.post(ApiEndpoints.FEED_URL, new JSONObject().put("page", 1));
        // Checking the feed's JSON text for both the name and the key shows that the server stored
        // the password along with the public share.
        assertTrue(feed.toString().contains("Town Square Free Wi-Fi") && feed.toString().contains("square-key-1"));

        // its card's picture, at the address the feed hands the card (with the app's cache mark)
        final RecyclerView cards = (RecyclerView) discoveryTab().findViewById(R.id.discoveryFeed);
        // The feed loads asynchronously, so the test waits until a card with this name has an
        // address.
        Await.until(() -> pictureOf(cards, "Town Square Free Wi-Fi") != null);
        // Opens a real HTTP connection to the card's address to check that the uploaded map
        // picture is served back as a PNG.
        HttpURLConnection image = (HttpURLConnection) new URL(pictureOf(cards, "Town Square Free Wi-Fi")).openConnection();
        assertEquals(200, image.getResponseCode());
        assertEquals("image/png", image.getContentType());
    }

    /**
     * Unwraps the RecyclerView's HeaderFooterAdapter to reach the FeedAdapter, then returns the
     * address of the first item whose title contains the name. It returns null when no adapter is
     * set yet or nothing matches, which lets it serve as the Await condition.
     */
    private static String pictureOf(RecyclerView cards, String name) {
        FeedAdapter adapter = cards.getAdapter() == null ? null
                : (FeedAdapter) ((HeaderFooterAdapter) cards.getAdapter()).getWrappedAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getTitle().contains(name)) {
                return adapter.getItem(i).getUrl();
            }
        }
        return null;
    }


    private static FragmentActivity discoveryTab() {
        // Each call builds a new main activity, so a second call does not reuse the screen from an
        // earlier step.
        FragmentActivity main = Robolectric.buildActivity(JalneRixManagerActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // Switching pages without animation and then idling the main looper lets the tab at index
        // 2 create its views before findViewById runs.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * A guest shares the network they join: the Discovery tab's round button opens the connect
     * screen, the joined network goes on through the store intro and sign-in to the share form,
     * whose personal share reaches the server. Once on a network with a known key, the button
     * goes straight to the form.
     */
    @Test
    public void guestSharesTheNetworkJoinedFromTheDiscoveryTabAfterSigningIn() throws Exception {
        // Creates the account now but signs it in only later, when the flow reaches the sign-in
        // screen.
        JSONObject guest = StandInClient.user("newcomer");
        // Removing both tokens makes the app treat the user as signed out. Clearing the first-run
        // flag skips the intro, so the main screen opens normally.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("usertoken").remove("logintoken")
                .putBoolean(Constants.KEY_FIRST_RUN, false).commit();
        wifi.setWifiEnabled(true);
        ScanResult square = new ScanResult();
        square.SSID = "Market Square";
        square.BSSID = "02:00:00:00:78:01";
        square.capabilities = "[WPA2-PSK-CCMP][ESS]";
        // Market Square becomes the only nearby network, so the connect screen can match the SSID
        // typed below.
        shadowOf(wifi).setScanResults(Arrays.asList(square));

        discoveryTab().findViewById(R.id.createButton).performClick();
        // Robolectric records started activities but does not launch them, so each step builds the
        // next screen from the intent the previous one started.
        FragmentActivity connect = Robolectric.buildActivity(RevealActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) connect.findViewById(R.id.ssidEditText)).setText("Market Square");
        ((EditText) connect.findViewById(R.id.passwordEditText)).setText("market-key-1");
        connect.findViewById(R.id.btnLogin).performClick();
        // Puts the device on Market Square after the connect click, so the flow continues as if
        // the join had succeeded.
        Connection.to(app, square.SSID, square.BSSID, ConnectivityManager.TYPE_WIFI);

        StoreIntroActivity intro = Robolectric.buildActivity(StoreIntroActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        intro.onSkipPressed();
        LoginRegActivity signIn = Robolectric.buildActivity(LoginRegActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        signIn.findViewById(R.id.btnLogin).performClick();
        StandInClient.signIn(app, guest);
        // Sends RESULT_OK for the activity the sign-in screen started, after the guest is signed
        // in; that result moves the flow on to HotspotActivity.
        shadowOf(signIn).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, null);

        HotspotActivity screen = Robolectric.buildActivity(HotspotActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // the Personal tab
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.materialTabs)).getChildAt(0)).getChildAt(2).performClick();
        ((EditText) screen.findViewById(R.id.declarationText)).setText("My flat, share kindly");
        screen.findViewById(R.id.btnBackup).performClick();
        ((HotspotManagerFragment) screen.getSupportFragmentManager().findFragmentById(R.id.wifimainlayout)).onMapScreenShot(mapPicture());
        final String submitted = app.getString(R.string.successfully_submitted);
        Await.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(submitted));
        // a personal share is its owner's backup
        JSONObject backups = StandInClient.post(ApiEndpoints.hotspotsBackup, new JSONObject().put("userid", guest.getInt("userid"))
                .put("usertoken", guest.getString("usertoken")).put("logintoken", guest.getString("logintoken")));
        assertTrue(backups.toString().contains("Market Square") && backups.toString().contains("market-key-1"));

        // Now the device is on a network whose key the server holds, so the round button should
        // skip the connect screen.
        discoveryTab().findViewById(R.id.createButton).performClick();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(HotspotActivity.class.getName(), again.getComponent().getClassName());
        // The known key reaches the form as the EXTRA_PASSWORD extra.
        assertEquals("market-key-1", again.getStringExtra(Constants.EXTRA_PASSWORD));
    }
}
