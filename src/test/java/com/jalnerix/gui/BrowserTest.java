package com.jalnerix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.Constants;
import com.jalnerix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The in-app browser opens what it is handed: an address as it is, a typed word as a search. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    private static BrowserActivity open(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra(Constants.EXTRA_URL, text);
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    private static String loaded(BrowserActivity browser) {
        ShadowLooper.idleMainLooper();
        return shadowOf((WebView) browser.findViewById(R.id.payWebView)).getLastLoadedUrl();
    }

    @Test
    public void addressLoadsAsGivenABareHostGetsHttpAndAWordIsSearched() {
        assertEquals(ApiEndpoints.WEBSITES_URL, loaded(open(ApiEndpoints.WEBSITES_URL)));
        assertEquals("http://example.org", loaded(open("example.org")));
        String search = loaded(open("cheap coffee"));
        assertTrue(search, search.endsWith("cheap+coffee") && !search.startsWith("cheap"));
    }

    @Test
    public void pageScriptShowsItsToastThroughTheWifiInterface() {
        WebView page = (WebView) open(ApiEndpoints.WEBSITES_URL).findViewById(R.id.payWebView);
        ((BrowserActivity.WiFiWebViewJavaScriptInterface) shadowOf(page).getJavascriptInterface("wifi")).toast("Signed in to the hotspot");
        ShadowLooper.idleMainLooper();
        assertEquals("Signed in to the hotspot", ShadowToast.getTextOfLatestToast());
    }
}
