/*
 * Loads a list of WifiMarker entries in the background for a support-library loader, either from
 * local storage or from a nearby-hotspot web request. A type of 0 reads only the stored file. Any
 * other type posts the latitude and longitude, blocks up to ten seconds for the JSON reply and
 * parses each marker; if the list is non-empty, it saves it back to the same file. Response codes
 * 3 and 4, and any thrown error, are reported to the UI through NearbyWifiMessageHandler rather
 * than returned. A non-null result is cached and delivered again on each start.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.JalneRixApplication;
import com.jalnerix.common.HandlerMessages;
import com.jalnerix.common.StringUtils;
import com.jalnerix.model.WifiMarker;
import com.android.volley.toolbox.RequestFuture;
import com.jalnerix.ui.InterestingConfigChanges;
import com.jalnerix.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

final class NearbyWifiLoader extends AsyncTaskLoader {

  /**
   * Tracks the resource configuration so that onStartLoading can force a reload after a relevant
   * configuration change.
   */
  final InterestingConfigChanges configChanges = new InterestingConfigChanges();
  private double latitude;
  private double longitude;
  /**
   * 0 selects the stored-file source; any other value selects the network request.
   */
  private int type = 0;
  /**
   * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
   * creates the loader; the background load posts its error messages to it.
   */
  private Handler handler = new NearbyWifiMessageHandler(this);

  /**
   * Most recent result; null until the first load finishes or after a reset.
   */
  private List wifis;

  @Override public final void deliverResult(Object o) {
    deliverWifis((List) o);
  }

  @Override public final Object loadInBackground() {
      return loadNearbyWifis();
  }

  public NearbyWifiLoader(Context context, int type, double latitude, double longitude) {
    super(context);
    this.type = type;
    this.longitude = longitude;
    this.latitude = latitude;
  }
  
  private List loadNearbyWifis(){
  	List wifiPages;
  	if(type == 0) {
  		wifiPages = WifiUtils.loadStoredPages("storewifis.wifi", getContext());
  	} else {
    	String servletUrl = ApiEndpoints.NEARBY_WIFI_URL;
      	wifiPages = new ArrayList<WifiMarker>();
      	try {
  			RequestFuture<JSONObject> future = RequestFuture.newFuture();
  			// Request body with the current location
  			JSONObject dataJSON = new JSONObject();
  			dataJSON.put("latitude", latitude);
  			dataJSON.put("longitude", longitude);
  			NearbyWifiRequest req = new NearbyWifiRequest(this, servletUrl, dataJSON, future, future); 
  			// Cancels any earlier request queued under the same tag before adding this one, so an
  			// older pending request with this tag does not also run.
  			JalneRixApplication.getInstance().getRequestQueue().cancelAll("wifilist");
  			JalneRixApplication.getInstance().addToRequestQueue(req, "wifilist");
  			try {
  				// The future serves as both the listener and the error listener, so a network
  				// error or the ten-second timeout surfaces as an exception in the catch below.
  				JSONObject resObj = (JSONObject) future.get(10, TimeUnit.SECONDS); // Blocks for a while
  				if (resObj != null) {
  					int responsecode = resObj.getInt("responsecode");
  					// Only code 1 carries markers. Codes 3 and 4 post message 1 or 3 to the
  					// handler, and any other code returns the list empty.
  					if (responsecode == 1) {
  						JSONArray pages = resObj.getJSONArray("markers");
  						int len = pages.length();
  						for(int i = 0; i < len; i++) {
  							JSONObject tmpObj = (JSONObject) pages.get(i);
  							String storename = (String) tmpObj.get("storename");
  							String ssid = (String) tmpObj.get("ssid");
  							String bssid = (String) tmpObj.get("bssid");
  							String capabilities = (String) tmpObj.get("capabilities");
  							
  							String keyplain = (String) tmpObj.get("keyplain");
  							String password = (String) tmpObj.get("password");
  							String url = (String) tmpObj.get("pageuri");
  							// Appends the locale code to a non-empty page URI, e.g. "page?id=5"
  							// becomes "page?id=5&lang=" followed by the code.
  							if (!StringUtils.isEmpty(url)) {
  								url += "&lang=" + WifiUtils.getLocaleCode();
  							}
  							// Coordinates arrive as strings and are parsed here; a non-numeric
  							// value throws into the catch below. These locals shadow the loader's
  							// own latitude and longitude fields.
  							double latitude = Double.parseDouble((String) tmpObj.get("latitude"));
  							double longitude = Double.parseDouble((String) tmpObj.get("longitude"));
  							
  							WifiMarker tmp = new WifiMarker(storename, ssid, bssid, capabilities, password, latitude, longitude, keyplain, url);
  							wifiPages.add(tmp);
  						}
  						
  					} else if (responsecode == 3) {
		    			HandlerMessages.sendEmptyMessage(handler, 1);
					} else if (responsecode == 4) {
		    			HandlerMessages.sendEmptyMessage(handler, 3);
					}
  				}
  			} catch (Exception e) {
  				// Any parse or network failure sends message 2 with the exception. Markers parsed
  				// before the failure stay in the list.
  				HandlerMessages.sendMessageWithObject(handler, 2, e);
  			} 
  		} catch (Throwable t) {
			HandlerMessages.sendMessageWithObject(handler, 2, t);
  		}
  		// Saving only a non-empty list keeps a failed or empty network reply from overwriting the
  		// stored file.
  		if (!wifiPages.isEmpty()) {
  			WifiUtils.saveStoredPages(wifiPages, "storewifis.wifi", getContext());
  		}
  	}
  	return wifiPages;
  }

  /**
   * Caches the result and hands it to the base class only while the loader is started; a stopped
   * loader keeps it for the next start.
   */
  private void deliverWifis(List wifiPages) {
    isReset();
    wifis = wifiPages;
    if (isStarted()) {
      super.deliverResult(wifis);
    }
  }

  @Override protected final void onStartLoading() {
    // Signals a content change on every start, so a reload is requested each time, even when a
    // cached list is delivered first.
    onContentChanged();
    if (wifis != null) {
      deliverWifis(wifis);
    }
    // Its result joins the reload condition below, so a relevant configuration change also forces
    // a load.
    boolean configChange = configChanges.applyNewConfig(getContext().getResources());
    if (takeContentChanged() || wifis == null || configChange) {
      forceLoad();
    }
  }

  /**
   * Stopping cancels any load in flight; the cached list stays for the next start.
   */
  @Override protected final void onStopLoading() {
    cancelLoad();
  }

  /**
   * Reset cancels any load and drops the cached list, so the next start has to load again.
   */
  @Override protected final void onReset() {
    super.onReset();
    cancelLoad();
    if (wifis != null) {
      wifis = null;
    }
  }
}
