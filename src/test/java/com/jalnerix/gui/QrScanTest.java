/*
 * Checks where QRScanActivity sends decoded text, by passing a ZXing Result straight to onResult
 * and reading the next activity the application started. A Wi-Fi code for a nearby network goes to
 * the connect screen with its password. Addresses go to BrowserActivity, tel: numbers to the
 * dialer, and anything else is passed on as plain text.
 */
package com.jalnerix.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalnerix.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A decoded code goes where the scanner screen sends it. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a new scanner for each code, so every check reads the intent that its own decode
     * started. The result is null if nothing was started.
     */
    private Intent scanned(String text) {
        QRScanActivity scanner = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        scanner.onResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void wifiCodeOfANearbyNetworkOpensTheConnectScreenWithItsPassword() {
        // The location permissions are granted and Home is listed as a scan result, so the scanned
        // network counts as nearby.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ScanResult home = new ScanResult();
        home.SSID = "Home";
        home.BSSID = "02:00:00:00:00:02";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(home));
        // The code follows the common WIFI: QR format, with S for the SSID, T for the security
        // type and P for the password.
        Intent connect = scanned("WIFI:S:Home;T:WPA;P:home-key-9;;");
        assertEquals("create", connect.getStringExtra("tag"));
        assertEquals("home-key-9", connect.getStringExtra(Constants.EXTRA_PASSWORD));
    }

    @Test
    public void addressGoesToTheBrowserPhoneNumberToTheDialerAndPlainTextIsShown() {
        Intent web = scanned("https://example.org/menu");
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/menu", web.getStringExtra(Constants.EXTRA_URL));
        assertEquals("http://example.org/menu", scanned("wifi://com.jalnerix/http/example.org/menu").getStringExtra(Constants.EXTRA_URL));
        assertEquals(Intent.ACTION_DIAL, scanned("tel:5550100").getAction());
        assertEquals("hello there", scanned("hello there").getStringExtra(Intent.EXTRA_TEXT));
    }
}
