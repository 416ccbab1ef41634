/*
 * Looks for a scan result whose BSSID and SSID both equal the values given by the page. If one
 * exists, it stores that result and the password on the browser activity, then decodes the key
 * through StringCipher and ByteCodec into keyText. It then calls onWifiMatched and shows the key
 * button only when auto-fill is allowed and keyText is non-empty. With no scan results or no
 * match, nothing on the activity changes.
 */
package com.jalnerix.gui;

import android.net.wifi.ScanResult;
import android.view.View;

import com.jalnerix.security.ByteCodec;
import com.jalnerix.security.StringCipher;
import com.jalnerix.common.StringUtils;

import java.util.Iterator;
import java.util.List;

final class WifiMatchTask implements Runnable {
	private final String bssid;
	final BrowserActivity.WebViewJavaScriptKeyInterface owner;
	private final String ssid;
	private final String password;
	private final String key;

	WifiMatchTask(BrowserActivity.WebViewJavaScriptKeyInterface owner,
			String bssid, String ssid, String password, String key) {
		this.owner = owner;
		this.bssid = bssid;
		this.ssid = ssid;
		this.password = password;
		this.key = key;
	}

	@Override
	public final void run() {
		List<ScanResult> scanResults = null;
		ScanResult matchedScanResult = null;
		try {
			scanResults = owner.browser.wifiManager.getScanResults();
		} catch (SecurityException ignored) {
			;
		}
		if (scanResults != null) {
			Iterator<ScanResult> iterator = scanResults.iterator();
			while (iterator.hasNext()) {
				ScanResult scanResult2 = iterator.next();
				// The first result matching both fields wins; a null bssid or ssid passed in never
				// matches, because equals(null) returns false.
				if ((scanResult2.BSSID.equals(this.bssid))
						&& (scanResult2.SSID.equals(this.ssid))) {
					matchedScanResult = scanResult2;
					break;
				}
			}
		}
		if (matchedScanResult != null) {
			owner.browser.matchedResult = matchedScanResult;
			owner.browser.password = this.password;
			// The stored password is the second argument to decode, so it must be assigned before
			// this call.
			String str = StringCipher.decode(this.key,
					this.owner.browser.password);
			// An empty decode result, or a ByteCodec failure swallowed below, leaves keyText at
			// its previous value.
			if (!StringUtils.isEmpty(str)) {
				try {
					owner.browser.keyText = new String(
							ByteCodec.toBytes(str));
				} catch (Exception e) {
					;
				}
			}
			// Called before the button visibility is set, so onWifiMatched already sees the new
			// matchedResult, password and keyText.
			owner.browser.onWifiMatched();
			if ((owner.browser.canAutoFill)
					&& (this.owner.browser.matchedResult != null)
					&& (!StringUtils.isEmpty(this.owner.browser.keyText))) {
				owner.browser.keyButton.setVisibility(View.VISIBLE);
			} else {
				owner.browser.keyButton.setVisibility(View.GONE);
			}
		}
	}
}
