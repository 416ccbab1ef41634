package com.jalnerix.gui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalnerix.Constants;
import com.jalnerix.R;
import com.jalnerix.barcodescanner.zxing.ResultCallback;
import com.jalnerix.barcodescanner.zxing.ZXingScannerView;
import com.jalnerix.common.StringUtils;
import org.apache.commons.validator.routines.UrlValidator;

import java.util.List;

public class QRScanActivity extends BestActionBarActivity implements ResultCallback{
	private ZXingScannerView scannerView;
	private UrlValidator schemeFilter;
	private WifiManager wifiManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.qrscanlayout);
		
		// Translucent status and navigation bars exist only from KitKat on, so older versions keep
		// the default window.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window w = getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.flags |= (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			w.setAttributes(lp);
		}
		
		scannerView = (ZXingScannerView)findViewById(R.id.qrdecoderview);
		
		String[] schemeStrings = {"http", "https"};
		schemeFilter = new UrlValidator(schemeStrings);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	}
	
    @Override
	public void onResume() {
		super.onResume();
		// The listener is set again on each resume, just before the camera starts, so results
		// arrive only while the activity is in the foreground; onPause stops the camera again.
		scannerView.setResultListener(this);
        scannerView.startCamera();
	}

	@Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }
	
	@Override
	public final void onResult(com.google.zxing.Result result) {
		final String retString = result.getText();

		if(!StringUtils.isEmpty(retString)){
			String full = "http://";
			final String httpString = full + retString;
			
			if(schemeFilter.isValid(retString)) {
				Intent browserIntent = new Intent(QRScanActivity.this, BrowserActivity.class);
				Bundle extras = new Bundle();
				extras.putString(Constants.EXTRA_URL, retString);
				browserIntent.putExtras(extras);
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(browserIntent);
				finish();
				return;
			} else if(schemeFilter.isValid(httpString)) {
				Intent browserIntent = new Intent(QRScanActivity.this, BrowserActivity.class);
				Bundle extras = new Bundle();
				extras.putString(Constants.EXTRA_URL, httpString);
				browserIntent.putExtras(extras);
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(browserIntent);
				finish();
				return;
			} else if(retString.startsWith("wifi://com.jalnerix/")) {
				final String tmpString = retString.substring(20);
				
				String urlString = tmpString;
				
				if(tmpString.startsWith("http/")) {
					final String prefix = "http://";
					urlString = prefix + tmpString.substring(5);
				} else if(tmpString.startsWith("https/")) {
					final String prefix = "https://";
					urlString = prefix + tmpString.substring(6);
				} else {
					final String prefix = "http://";
					urlString = prefix + tmpString;
				}
				
				Intent browserIntent = new Intent(this, BrowserActivity.class);
				Bundle extras = new Bundle();
				extras.putString(Constants.EXTRA_URL, urlString);
				browserIntent.putExtras(extras);
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(browserIntent);
				finish();
				return;
			} else if(retString.startsWith("jalnerix://com.jalnerix/")) {
				final String tmpString = retString.substring(24);
				String urlString = tmpString;
				
				if(tmpString.startsWith("http/")) {
					final String prefix = "http://";
					urlString = prefix + tmpString.substring(5);
				} else if(tmpString.startsWith("https/")) {
					final String prefix = "https://";
					urlString = prefix + tmpString.substring(6);
				} else {
					final String prefix = "http://";
					urlString = prefix + tmpString;
				}
				
				Intent browserIntent = new Intent(this, BrowserActivity.class);
				Bundle extras = new Bundle();
				extras.putString(Constants.EXTRA_URL, urlString);
				browserIntent.putExtras(extras);
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(browserIntent);
				finish();
				return;
			} else if(retString.startsWith("WIFI:")) {// 安卓识别 WIFI 格式
				// 先看下有没有T:nopass或T:WEP或T:WPA标志存在
				if(retString.contains("T:nopass") || retString.contains("T:WEP") || retString.contains("T:WPA")) {
					try{
						// Drops "WIFI:" and splits the rest on ";", then reads fields only when
						// there are exactly 2 or 3. For example, "WIFI:T:WPA;S:home;P:pw" gives
						// ssid "home" and password "pw". split drops trailing empty fields, so a
						// closing ";;" still counts as 3; any other count leaves ssid empty.
						final String t = retString.substring(5);
						
						String ssid = "";
						String password = "";
						String s[] = t.split(";");
						if(s != null && s.length == 3){
							for(String tmps: s){
								if (StringUtils.isEmpty(tmps)) continue;

								if(tmps.startsWith("S:")){
									ssid = tmps.substring(2);
								} else if (tmps.startsWith("P:")){
									password = tmps.substring(2);
								}
							}
						} else if(s != null && s.length == 2){
							for(String tmps: s){
								if (StringUtils.isEmpty(tmps)) continue;

								if(tmps.startsWith("S:")){
									ssid = tmps.substring(2);
								} else if (tmps.startsWith("P:")){
									password = tmps.substring(2);
								}
							}
						}
						
						List<ScanResult> scanResults = null;
						
						try {
							scanResults = wifiManager.getScanResults();
						} catch (SecurityException e) {
							// Without location permission the scan list can't be read. scanResults
							// stays null, no network matches, and control falls through to the
							// plain-text browser launch.
							BestToast.showToast(this.getBaseContext(), R.string.android_location_permission, Toast.LENGTH_SHORT);
						}
						
						ScanResult scanResult = null;
						if (null != scanResults) {
							for (ScanResult sr : scanResults) {
								// Only a network in the current scan list with an exactly equal
								// SSID is passed on. If none matches, control falls through to the
								// plain-text browser launch.
								if (sr.SSID.equals(ssid)) {
									scanResult = sr;
									break;
								}
							}
						}
						
						if(scanResult != null){
							Bundle b = new Bundle();
							b.putParcelable(Constants.EXTRA_SCAN_RESULT, scanResult);
							b.putString(Constants.EXTRA_PASSWORD, password);
							b.putBoolean(Constants.EXTRA_FROM_QR_SCAN, true);
							WiFiToolsActivity.startWithExtras((Context) this, "create", b);
							finish();
							return;
						}
					}catch(Exception e){
						e.printStackTrace();
						Log.e("e", "e", e);
					}
				}
			} else if(retString.startsWith("smsto:")) {
				try {
					final String t = retString.substring(6);
					
					if(t != null){
						// Splits at the first colon after "smsto:", so "smsto:12345:hi" gives
						// phone "12345" and body "hi". A missing colon or an empty phone (index -1
						// or 0) falls through to the fallback.
						int index = t.indexOf(":");
						if(index > 0){
							final String phone = t.substring(0, index);
							final String body = t.substring(index + 1);
							
							Uri sendSmsTo = Uri.parse("smsto:" + phone);
							Intent intent = new Intent(Intent.ACTION_SENDTO, sendSmsTo);
							intent.putExtra("sms_body", body);
							startActivity(intent);
							finish();
							return;
						}
					}
				} catch(Exception e) {
					Log.e("Exception", "Exception", e);
				}
			} else if(retString.startsWith("tel:")) {
				try {
					final String t = retString.substring(4);
					
					if(t != null){
						Uri call = Uri.parse("tel:" + t);
						// ACTION_DIAL only opens the dialer with the number filled in; it does not
						// place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, call);
						startActivity(intent);
						finish();
						return;
					}
				}catch(Exception e){
					Log.e("Exception", "Exception", e);
				}
			} else if(retString.startsWith("mailto:")) {
				try{
					final String t = retString.substring(7);
					if(t != null){
						// ACTION_SENDTO with a mailto URI opens a mail composer addressed to the
						// rest of the text.
						Uri uri = Uri.parse("mailto:" + t);
						Intent it = new Intent(android.content.Intent.ACTION_SENDTO, uri);  
						startActivity(it);
						finish();
						return;
					}
				}catch(Exception e){
					Log.e("Exception", "Exception", e);
				}
			}
			
			// Fallback for unmatched text and for cases that threw or found nothing. The raw text
			// goes under Intent.EXTRA_TEXT, not the EXTRA_URL key that the URL cases use.
			Intent browserIntent = new Intent(this, BrowserActivity.class);
			Bundle extras = new Bundle();
			extras.putString(Intent.EXTRA_TEXT, retString);
			browserIntent.putExtras(extras);
			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(browserIntent);
		}
		
		// Reached for empty text and after the fallback; every branch that succeeds above has
		// already finished and returned.
		finish();
	}
}
