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

/**
 * Loads nearby hotspots, either from the stored file or from the server, and keeps the last result
 * list so it can be redelivered when the loader restarts.
 */
final class NearbyWifiLoader2 extends AsyncTaskLoader
{
	private List results;
	final InterestingConfigChanges configChanges = new InterestingConfigChanges();
	
	@Override
	public final void deliverResult(Object paramObject)
	{
		publishResult((List)paramObject);
	}

	@Override
	public final Object loadInBackground()
	{
		return loadNearbyWifis();
	}
	
	private int mode = 0;
	
	private double longitude;
	private double latitude;
	
	/**
	 * A Handler created here binds to the looper of the thread that constructs the loader, so
	 * messages sent from loadInBackground are handled on that thread.
	 */
	private Handler handler = new NearbyWifiHandler(this);

	/**
	 * The parameter order is latitude first and then longitude, which is the reverse of the order
	 * the fields are assigned in.
	 */
	public NearbyWifiLoader2(Context paramContext, int running_mode,
			double lat, double lng)
	{
		super(paramContext);

		mode = running_mode;
		longitude = lng;
		latitude = lat;
	}

	private List loadNearbyWifis()
	{
		List localList;
		// mode 0 reads the stored list, any other mode queries the server
		if (mode == 0)
		{
			localList = WifiUtils.loadStoredPages(
					"nearbywifis" + ".wifi", getContext());
		} else {
			// The list starts out empty, so every failure path returns an empty list rather than
			// null.
			localList = new ArrayList();
			try {
				RequestFuture localRequestFuture = RequestFuture.newFuture();
				JSONObject localJSONObject = new JSONObject();
				localJSONObject.put("latitude", latitude);
				localJSONObject.put("longitude", longitude);
				NearbyWifiRequest2 localNearbyWifiRequest = new NearbyWifiRequest2(this,
						ApiEndpoints.NEARBY_WIFIS_URL, localJSONObject, localRequestFuture,
						localRequestFuture);
				// Pending requests tagged "wifilist" are cancelled before queuing, so only the
				// newest nearby query stays in flight.
				JalneRixApplication.getInstance().getRequestQueue().cancelAll("wifilist");
				JalneRixApplication.getInstance().addToRequestQueue(
						localNearbyWifiRequest, "wifilist");
				try {
					// This blocks the background thread for up to 10 seconds. A timeout throws and
					// is reported as message 2.
					localJSONObject = (JSONObject)localRequestFuture.get(10L,
							TimeUnit.SECONDS);
					if (localJSONObject != null) {
						int responseCode = localJSONObject.getInt("responsecode");
						// Code 1 carries markers, code 3 sends message 1 and code 4 sends message
						// 3. Any other code returns an empty list and sends no message.
						if (responseCode == 1)
						{
							JSONArray localJSONArray = localJSONObject.getJSONArray("markers");
							int i = 0;
							int j = localJSONArray.length();
							while (i < j)
							{
								JSONObject localJSONObject2 = (JSONObject)localJSONArray.get(i);
								String ssid = (String)localJSONObject2.get("ssid");
								String bssid = (String)localJSONObject2.get("bssid");
								String password = (String)localJSONObject2.get("password");
								String capabilities = (String)localJSONObject2.get("capabilities");
								String keyplain = (String)localJSONObject2.get("keyplain");
								String pageuri = (String)localJSONObject2.get("pageuri");
								// The coordinates must arrive as JSON strings. A bad entry throws,
								// and the markers parsed before it are kept and saved.
								double latitude = Double.parseDouble((String)localJSONObject2.get("latitude"));
								double longitude = Double.parseDouble((String)localJSONObject2.get("longitude"));
								
								// The ssid is passed for both of the first two arguments.
								WifiMarker localWifiMarker = new WifiMarker(ssid, ssid, bssid,
										capabilities, password, latitude, longitude, keyplain,
										pageuri);
								localList.add(localWifiMarker);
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
				} catch (Exception localException1) {
					Exception localException2 = localException1;
					HandlerMessages.sendMessageWithObject(handler, 2, localException2);
				}
			} catch (Throwable localThrowable) {
				HandlerMessages.sendMessageWithObject(handler, 2, localThrowable);
			}
			// Only a non-empty list is saved, so a failed or empty query leaves the previously
			// stored list in place.
			if (!localList.isEmpty()) {
				WifiUtils.saveStoredPages(localList, "nearbywifis" +".wifi", getContext());
			}
		}
		return localList;
	}

	/**
	 * Results are always cached but only delivered while started. A stopped loader hands them over
	 * on its next start.
	 */
	private void publishResult(List paramList)
	{
		isReset();
		results = paramList;
		if (isStarted())
			super.deliverResult(results);
	}

	/**
	 * Because onContentChanged runs first, every start forces a reload, and any cached list is
	 * shown in the meantime.
	 */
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
		// Dropping the cached list means the next start shows nothing until the load finishes.
		super.onReset();
		cancelLoad();
		if (results != null)
		{
			List localObject = results;
			results = null;
		}
	}
}
