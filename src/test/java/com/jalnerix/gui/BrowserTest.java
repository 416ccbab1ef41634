/*
 * Robolectric tests of BrowserActivity. Each test builds the browser with an intent that carries
 * an address or text. It then reads what the shadow WebView loaded, calls a script interface
 * registered on the page, or works the menu, the settings screen and the chrome client. Some tests
 * reach the server that the test application started, through StandInClient or its request counts,
 * and wait for that work with Await. Tests also change static app state directly: the ad host
 * list, BestToast's check flag and CustomToast's queue.
 */
package com.jalnerix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.Await;
import com.jalnerix.Constants;
import com.jalnerix.PreferenceRows;
import com.jalnerix.R;
import com.jalnerix.StandInClient;
import com.jalnerix.TestJalneRixApplication;
import com.jalnerix.security.ByteCodec;
import com.jalnerix.security.StringCipher;
import com.jalnerix.util.AdBlocker;
import com.jalnerix.util.WifiUtils;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The in-app browser opens what it is handed: an address as it is, a typed word as a search. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    private static BrowserActivity open(String text) {
        // The text goes under EXTRA_URL, the extra the browser reads what to open from.
        return open(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra(Constants.EXTRA_URL, text));
    }

    private static BrowserActivity open(Intent intent) {
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    private static String loaded(BrowserActivity browser) {
        // Idling first lets a load posted during setup run before the last loaded address is read.
        ShadowLooper.idleMainLooper();
        return shadowOf((WebView) browser.findViewById(R.id.payWebView)).getLastLoadedUrl();
    }

    /** The page the browser shows for text that is no address. */
    private static String searchLinks(BrowserActivity browser) {
        ShadowLooper.idleMainLooper();
        // Text that isn't an address is shown through loadDataWithBaseURL, so its HTML is read
        // here and not the last loaded address.
        return shadowOf((WebView) browser.findViewById(R.id.payWebView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void addressLoadsAsGivenABareHostGetsHttpAndWordsOrANumberGetSearchLinks() {
        assertEquals(ApiEndpoints.WEBSITES_URL, loaded(open(ApiEndpoints.WEBSITES_URL)));
        assertEquals("http://example.org", loaded(open("example.org")));
        String words = searchLinks(open("cheap coffee"));
        // The words are URL-encoded, the space becoming %20, into a link whose label is the search
        // string resource.
        assertTrue(words, words.contains("wd=cheap%20coffee'>" + RuntimeEnvironment.getApplication().getString(R.string.search_baidu)));
        String number = searchLinks(open("1234567890"));
        // Digits alone get a link to the express query address, with the number as q.
        assertTrue(number, number.contains(ApiEndpoints.EXPRESS_QUERY_URL + "?q=1234567890"));
    }

    /** The page script's "wifi" interface of a browser opened on the websites page. */
    private static BrowserActivity.WiFiWebViewJavaScriptInterface pageScript() {
        WebView page = (WebView) open(ApiEndpoints.WEBSITES_URL).findViewById(R.id.payWebView);
        // The interface registered under the name wifi is taken from the shadow and cast to the
        // browser's class, so the test calls what a page script would.
        return (BrowserActivity.WiFiWebViewJavaScriptInterface) shadowOf(page).getJavascriptInterface("wifi");
    }

    @Test
    public void pageScriptShowsItsToastThroughTheWifiInterface() {
        pageScript().toast("Signed in to the hotspot");
        // Idling lets the toast, which is posted to the main looper, show before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Signed in to the hotspot", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onMiuiAToastThatCouldNotShowStillLeavesTheQueueForTheNext() {
        // Robolectric resets the property after the test, and the next test's application marks
        // the MIUI check done again
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V14");
        // The property is overridden and miuiChecked is cleared, so BestToast checks again and
        // takes the path through CustomToast's queue.
        BestToast.miuiChecked = false;
        BrowserActivity.WiFiWebViewJavaScriptInterface wifi = pageScript();
        wifi.toast("Signed in to the hotspot");
        wifi.toast("Welcome");
        // Ten seconds of looper time lets each queued toast's timer run out. The queue must end
        // empty even when a toast can't be shown.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(CustomToast.toastQueue.isEmpty());
    }

    /** The ad hosts the browser blocks are its own hidden list; the test gives it one of its own. */
    private static WebViewClient blockingAdsFrom(BrowserActivity browser, String host) throws Exception {
        // The field is private and static, so it is set by reflection on null. The one-host list
        // replaces the browser's own for the rest of the test.
        Field hosts = AdBlocker.class.getDeclaredField("blockedHosts");
        hosts.setAccessible(true);
        hosts.set(null, new String[]{host});
        return shadowOf((WebView) browser.findViewById(R.id.payWebView)).getWebViewClient();
    }

    @Test
    public void adHostGetsABlankAnswerUntilTheBrowsersOwnSettingsTurnBlockingAndScriptsOff() throws Exception {
        ActivityController<BrowserActivity> front = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra(Constants.EXTRA_URL, "http://news.example/")).setup();
        BrowserActivity browser = front.get();
        WebView page = (WebView) browser.findViewById(R.id.payWebView);
        WebViewClient client = blockingAdsFrom(browser, "ads.example");
        // A listed host gets a non-null response, the blank answer. An unlisted host gets null, so
        // the WebView loads it; news.example.org doesn't match ads.example.
        assertNotNull(client.shouldInterceptRequest(page, "http://ads.example/banner.js"));
        assertNull(client.shouldInterceptRequest(page, "http://news.example.org/story.html"));
        assertTrue(page.getSettings().getJavaScriptEnabled());

        // The menu item with id 4 opens the browser settings. The settings screen is built from
        // the intent the application recorded as started.
        shadowOf(browser).clickMenuItem(4);
        front.pause().stop();
        BrowserSettingsActivity settings = Robolectric.buildActivity(BrowserSettingsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Each tap flips a setting that the checks above show is on: scripts, then ad blocking.
        PreferenceRows.tap(settings, "preference_browser_javascript");
        PreferenceRows.tap(settings, "preference_browser_adblock");
        // The browser is restarted and resumed, and the same client and page are checked, so the
        // new settings must reach the existing page.
        front.restart().resume();
        assertNull(client.shouldInterceptRequest(page, "http://ads.example/banner.js"));
        assertFalse(page.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void loginPageOfANearbyWifiGetsItsKeyFilledIn() {
        // The scan reports the BSSID ending in 01 for Cafe Login. The first match call uses the
        // one ending in 02 with the same name, so a matching name alone leaves the key image
        // hidden.
        ScanResult scan = new ScanResult();
        scan.SSID = "Cafe Login";
        scan.BSSID = "02:00:00:00:99:01";
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(Collections.singletonList(scan));
        BrowserActivity browser = open(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra(Constants.EXTRA_URL, "http://login.example/").putExtra(Constants.EXTRA_HAS_PASSWORD, true));
        WebView page = (WebView) browser.findViewById(R.id.payWebView);
        // The key is encoded with the page's secret, the same secret the match calls pass. The
        // filled text below must then hold the plain key.
        String key = StringCipher.encode(ByteCodec.encodeBytes("cafe-key-7".getBytes()), "page-secret");
        ((BrowserActivity.WebViewJavaScriptKeyInterface) shadowOf(page).getJavascriptInterface("wifikey"))
                .match("02:00:00:00:99:02", "Cafe Login", "page-secret", key);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, browser.findViewById(R.id.keyImage).getVisibility());

        ((BrowserActivity.WebViewJavaScriptKeyInterface) shadowOf(page).getJavascriptInterface("wifikey"))
                .match("02:00:00:00:99:01", "Cafe Login", "page-secret", key);
        ShadowLooper.idleMainLooper();
        // Clicking the key image loads a javascript: address that carries the key in quotes.
        browser.findViewById(R.id.keyImage).performClick();
        String filled = loaded(browser);
        assertTrue(filled, filled.startsWith("javascript:") && filled.contains("'cafe-key-7'"));
    }

    @Test
    public void sharedHotspotsPageCountsAVisitAtTheServer() throws Exception {
        // The count is read before opening, because earlier tests in this JVM may have browsed
        // too. Exactly one more visit is expected.
        final int visits = TestJalneRixApplication.standIn.count("rate/browse");
        open(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra(Constants.EXTRA_URL, "http://www.hotspot.example").putExtra(Constants.EXTRA_HOTSPOT_ID, 3));
        // Await polls for up to twenty seconds and drains the main looper between polls, until the
        // server has counted the visit.
        Await.until(() -> TestJalneRixApplication.standIn.count("rate/browse") == visits + 1);
    }

    @Test
    public void signedInUserPublishesThePageAsABookmarkAndAGuestIsSentToSignIn() throws Exception {
        BrowserActivity browser = open("http://news.example.org/story.html");
        // A guest's tap on menu_xiu starts the sign-in screen with the tag login instead of
        // publishing.
        shadowOf(browser).clickMenuItem(R.id.menu_xiu);
        Intent signIn = shadowOf(browser).getNextStartedActivity();
        assertEquals("login", signIn.getStringExtra("tag"));

        // Signing in writes a freshly registered user's name and tokens into the preferences,
        // which the second tap reads.
        StandInClient.signIn(browser, StandInClient.user("reader"));
        WebView page = (WebView) browser.findViewById(R.id.payWebView);
        // The title reaches the browser through the chrome client, as a loaded page reports it,
        // and is what the server stores.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Harbour news");
        shadowOf(browser).clickMenuItem(R.id.menu_xiu);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Await.until(() -> browser.getString(R.string.it_has_been_published).equals(ShadowToast.getTextOfLatestToast()));
        // The first entry of the server's list for this locale must be the post just published, a
        // bookmark of type 1.
        JSONObject post = StandInClient.post(ApiEndpoints.getXiuXiu, new JSONObject().put("language",
                WifiUtils.getLocaleCode())).getJSONArray("xius").getJSONObject(0);
        assertEquals(1, post.getInt("type"));
        assertEquals("Harbour news", post.getString("title"));
        assertEquals("http://news.example.org/story.html", post.getString("url"));
    }

    @Test
    public void fullScreenVideoClosesWhenItEnds() {
        BrowserActivity browser = open("http://video.example/");
        WebView page = (WebView) browser.findViewById(R.id.payWebView);
        FrameLayout player = new FrameLayout(browser);
        VideoView video = new VideoView(browser);
        player.addView(video);
        video.requestFocus();
        final boolean[] hidden = {false};
        // The callback records that the browser asked the chrome client's custom view to be
        // hidden.
        shadowOf(page).getWebChromeClient().onShowCustomView(player, () -> hidden[0] = true);
        assertEquals(View.GONE, page.getVisibility());
        // Calling the completion listener set on the focused VideoView ends the full screen. The
        // page shows again and the callback has run.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(hidden[0]);
    }
}
