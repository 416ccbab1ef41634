/*
 * Produces the Wi-Fi markers near a position, either from a stored file or from the server, and
 * caches the list between loader starts. In query mode it cancels earlier requests tagged
 * "wifilist", sends the coordinates, waits up to 10 seconds and maps the server's response codes
 * to NearbyWifiHandler messages; a non-empty result is written back to the same file that mode 0
 * reads. publishResult and the lifecycle methods keep the last list and deliver it only while
 * started.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;

import com.jalnerix.JalneRixApplication;
import com.jalnerix.ApiEndpoints;
import com.jalnerix.common.HandlerMessages;
import com.jalnerix.model.WifiMarker;
import com.android.volley.toolbox.RequestFuture;
import com.jalnerix.ui.InterestingConfigChanges;
import com.jalnerix.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

final class NearbyWifiLoader2 extends AsyncTaskLoader
{
	private List results;
	final InterestingConfigChanges configChanges = new InterestingConfigChanges();
	
	@Override
	public final void deliverResult(Object data)
	{
		publishResult((List)data);
	}

	@Override
	public final Object loadInBackground()
	{
		return loadNearbyWifis();
	}
	
	private int mode = 0;
	
	private double longitude;
	private double latitude;
	
	private Handler handler = new NearbyWifiHandler(this);

	public NearbyWifiLoader2(Context context, int running_mode,
			double lat, double lng)
	{
		super(context);

		mode = running_mode;
		longitude = lng;
		latitude = lat;
	}

	private List loadNearbyWifis()
	{
		List markers;
		// mode 0 reads the stored list, any other mode queries the server
		if (mode == 0)
		{
			markers = WifiUtils.loadStoredPages(
					"nearbywifis" + ".wifi", getContext());
		} else {
			markers = new ArrayList();
			try {
				RequestFuture future = RequestFuture.newFuture();
				JSONObject json = new JSONObject();
				json.put("latitude", latitude);
				json.put("longitude", longitude);
				NearbyWifiRequest2 request = new NearbyWifiRequest2(this,
						ApiEndpoints.NEARBY_WIFIS_URL, json, future,
						future);
				// Cancelling by tag first drops an older nearby query before the new one is
				// queued, so its late reply does not compete with this one.
				JalneRixApplication.getInstance().getRequestQueue().cancelAll("wifilist");
				JalneRixApplication.getInstance().addToRequestQueue(
						request, "wifilist");
				try {
					json = (JSONObject)future.get(10L,
							TimeUnit.SECONDS);
					if (json != null) {
						int responseCode = json.getInt("responsecode");
						if (responseCode == 1)
						{
							JSONArray markerArray = json.getJSONArray("markers");
							int i = 0;
							int j = markerArray.length();
							while (i < j)
							{
								JSONObject markerJson = (JSONObject)markerArray.get(i);
								String ssid = (String)markerJson.get("ssid");
								String bssid = (String)markerJson.get("bssid");
								String password = (String)markerJson.get("password");
								String capabilities = (String)markerJson.get("capabilities");
								String keyplain = (String)markerJson.get("keyplain");
								String pageuri = (String)markerJson.get("pageuri");
								// These locals shadow the fields and hold each marker's own
								// position; the value must arrive as a JSON string, since a number
								// fails the cast and is reported as message 2.
								double latitude = Double.parseDouble((String)markerJson.get("latitude"));
								double longitude = Double.parseDouble((String)markerJson.get("longitude"));
								
								WifiMarker marker = new WifiMarker(ssid, ssid, bssid,
										capabilities, password, latitude, longitude, keyplain,
										pageuri);
								markers.add(marker);
								i++;
							}
						} else if (responseCode == 3)
						{
							HandlerMessages.sendEmptyMessage(handler, 1);
						} else if (responseCode == 4)
						{
							HandlerMessages.sendEmptyMessage(handler, 3);
						}
					}
				} catch (Exception e) {
					HandlerMessages.sendMessageWithObject(handler, 2, e);
				}
			} catch (Throwable t) {
				HandlerMessages.sendMessageWithObject(handler, 2, t);
			}
			// Saving only non-empty lists keeps the previously stored markers when a query fails
			// or finds nothing; markers parsed before a mid-list failure are still saved.
			if (!markers.isEmpty()) {
				WifiUtils.saveStoredPages(markers, "nearbywifis" +".wifi", getContext());
			}
		}
		return markers;
	}

	private void publishResult(List list)
	{
		isReset();
		results = list;
		if (isStarted())
			super.deliverResult(results);
	}

	protected final void onStartLoading()
	{
		onContentChanged();
		if (results != null)
			publishResult(results);
		boolean bool = this.configChanges.applyNewConfig(getContext()
				.getResources());
		if ((takeContentChanged()) || (results == null) || (bool))
			forceLoad();
	}

	protected final void onStopLoading()
	{
		cancelLoad();
	}

	protected final void onReset()
	{
		super.onReset();
		cancelLoad();
		if (results != null)
		{
			results = null;
		}
	}
}
