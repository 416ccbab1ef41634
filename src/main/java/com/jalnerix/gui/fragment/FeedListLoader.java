/*
 * Builds the discovery feed on a loader background thread by merging hotspots from the server with
 * those stored under discovery.wifi. The server is asked only when the network is up and a reload
 * is due. Its reply sets DiscoveryFragment.totalPages and replaces the static sliderItems list.
 * The merged, sorted list, the page count and the slider items are saved for the next run, so a
 * load without a fetch still returns the stored feed. Failures go to FeedLoaderHandler, and
 * results are cached and delivered again when the loader restarts.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.JalneRixApplication;
import com.jalnerix.common.DateUtils2;
import com.jalnerix.common.HandlerMessages;
import com.jalnerix.model.Feed;
import com.jalnerix.model.NetworkIdentity;
import com.android.volley.toolbox.RequestFuture;
import com.jalnerix.ui.InterestingConfigChanges;
import com.jalnerix.util.WifiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

final class FeedListLoader extends AsyncTaskLoader<List<Feed>> {

	final InterestingConfigChanges configChanges = new InterestingConfigChanges();

	private List<Feed> items;

	/**
	 * Time in milliseconds of the last accepted server reply, read back from preferences at each
	 * fetch; 0 means never.
	 */
	private long lastReloadTime = 0L;

	private SharedPreferences preferences;

	/**
	 * Preference keys for the last reload time and the last known page count.
	 */
	public final String reloadTimeKey = "isReloadtime";
	public final String totalPageKey = "TotalPage";

	private Handler handler = new FeedLoaderHandler(this);
	private int page;

	private boolean forceReload;

	public FeedListLoader(Context context, int page, boolean forceReload) {
		super(context);

		this.page = page;
		this.forceReload = forceReload;

		this.preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

		// Empties the shared slider list at construction; fetchFeeds refills it from storage
		// before asking the server.
		DiscoveryFragment.sliderItems.clear();
	}

	private List<Feed> fetchFeeds() {
		ArrayList<Feed> feeds = new ArrayList<Feed>();
		// Holds server entries only; it stays empty unless the reply's code is 1.
		ArrayList<Feed> fetched = new ArrayList<Feed>();

		List<Feed> wifis = WifiUtils.loadStoredHotspots("discovery.wifi", getContext());
		DiscoveryFragment.sliderItems.clear();
		DiscoveryFragment.sliderItems.addAll(WifiUtils.loadStoredKeys("discovery.spread", getContext()));

		this.lastReloadTime = this.preferences.getLong(this.reloadTimeKey, 0L);
		// Whole days between now and the last reload; when lastReloadTime is 0 the server is asked
		// anyway.
		long days = DateUtils2.daysBetween(new Date(System.currentTimeMillis()), new Date(
				lastReloadTime));
		// ask the server only on first run, on a forced reload or once a day
		if ((WifiUtils.isNetworkAvailable(getContext()))
				&& ((lastReloadTime == 0L) || (forceReload) || (days >= 1L))) {
			try {
				RequestFuture future = RequestFuture.newFuture();
				JSONObject request = new JSONObject();
				request.put("version", 1);
				request.put("page", page);
				request.put("userid",
						WifiUtils.getUserIdFromPrefs(preferences));
				FeedRequest feedRequest = new FeedRequest(
						this,
						ApiEndpoints.FEED_URL,
						request,
						future,
						future);

				JalneRixApplication.getInstance().addToRequestQueue(feedRequest);

				// Blocks for at most ten seconds. A timeout or Volley error throws into the catch,
				// and the stored hotspots are still merged and returned below.
				JSONObject response = (JSONObject) future.get(10L, TimeUnit.SECONDS);

				if (response != null) {

					int responseCode = response.getInt("responsecode");

					if (responseCode == 1) {

						DiscoveryFragment.totalPages = response.getInt("totalpage");

						// Caps the page count: a reply of 25 pages gives 10, and a reply of 4
						// stays 4.
						if (DiscoveryFragment.totalPages > 10) {
							DiscoveryFragment.totalPages = 10;
						}

						JSONArray markers = response.getJSONArray("markers");

						if (markers != null) {
							int i = markers.length();
							int k = 0;
							Feed historyEntry = null;
							while (k < i) {
								JSONObject marker = markers.getJSONObject(k);
								long uid = marker.getLong("uid");
								String ssid = marker.getString("ssid");
								int rate = marker.getInt("likerate");
								String bssid = marker.getString("bssid");
								String name = marker.getString("name");
								String keyplain = marker.getString("keyplain");
								String summary = marker.getString("summary");
								String username = marker.getString("username");
								String description = marker.getString("description");
								int mapUpdate = marker.getInt("mapupdate");
								int category = marker.getInt("category");
								String avatar = marker.getString("avatar");
								// Appends the mapupdate value, so mapupdate 3 gives an image URL
								// ending in ?#3, and a new value gives a new URL.
								String mapimage = marker.getString("mapimage")
										+ "?#" + mapUpdate;
								// Adds the device locale code to the page link as a lang
								// parameter.
								String pageuri = marker.getString("pageuri")
										+ "&lang=" + WifiUtils.getLocaleCode();
								int hotspottype = marker.getInt("hotspottype");

								int islike = marker.getInt("islike");

								historyEntry = new Feed(uid, name, summary, description, mapimage, ssid, bssid, null, hotspottype, rate,
										islike, pageuri, keyplain);
								historyEntry.setUsername(username);
								historyEntry.setCategory(category);
								historyEntry.setUserImageUri(avatar);
								fetched.add(historyEntry);
								k++;

							}
						}

						JSONArray spreads = response.getJSONArray("spreads");
						if (spreads != null) {
							// When the reply has spreads, they replace the slider items read from
							// storage; an entry equal to one already added is skipped.
							DiscoveryFragment.sliderItems.clear();
							int i = spreads.length();
							for (int k = 0;; k++) {
								if (k >= i) {
									break;
								}
								JSONObject spread = spreads.getJSONObject(k);
								String url = spread.getString("url");
								String imgurl = spread.getString("imgurl");
								NetworkIdentity networkIdentity = new NetworkIdentity(imgurl, url);
								if (!DiscoveryFragment.sliderItems.contains(networkIdentity)) {
									DiscoveryFragment.sliderItems.add(networkIdentity);
								}
							}
						}
						// only an answered request waits a day for the next one
						SharedPreferences.Editor reloadEditor = this.preferences.edit();
						reloadEditor.putLong(this.reloadTimeKey, System.currentTimeMillis());
						reloadEditor.commit();
					} else {
						// Code 3 sends code 1 to the handler, which shows a system-time-error
						// toast. Because the reload time is not saved, the next load asks the
						// server again.
						if (responseCode == 3) {
							HandlerMessages.sendEmptyMessage(handler, 1);
						}
					}

					// Server entries go in first, so when a stored hotspot equals a fetched one,
					// the fetched copy is kept.
					for (Feed historyEntry : fetched) {
						if (!feeds.contains(historyEntry)) {
							feeds.add(historyEntry);
						}
					}
				}

			} catch (Exception e) {
				Log.e("FeedListLoader", "e", e);
				// Code 2 makes the handler show a network error for this exception.
				HandlerMessages.sendMessageWithObject(this.handler,
						2, e);
			}
		} else
			DiscoveryFragment.totalPages = this.preferences.getInt(
					this.totalPageKey, 1);

		// Stored hotspots are added after any server entries, again skipping equal ones. When no
		// request was made, the page count was read from preferences, defaulting to 1.
		for (Feed historyEntry : wifis) {
			if (!feeds.contains(historyEntry)) {
				feeds.add(historyEntry);
			}
		}

		// Sorts by Feed's natural ordering, so fetched and stored entries end up mixed.
		Collections.sort(feeds);
		SharedPreferences.Editor editor = this.preferences.edit();
		// Saves the page count even when it was only read back, so the next offline load gets the
		// same value.
		editor.putInt(this.totalPageKey, DiscoveryFragment.totalPages);
		editor.commit();

		// The merged list becomes the new stored feed, so entries fetched once stay in later loads
		// made without the server.
		WifiUtils.saveStoredHotspots(feeds, "discovery.wifi", getContext());
		WifiUtils.saveStoredKeys(DiscoveryFragment.sliderItems, "discovery.spread", getContext());

		return feeds;
	}

	private void deliverFeeds(List<Feed> list) {
		isReset();
		items = list;
		if (!isStarted())
			return;
		super.deliverResult(items);
	}

	@Override
	public void deliverResult(List<Feed> list) {
		this.deliverFeeds(list);
	}

	@Override
	public List<Feed> loadInBackground() {
		return this.fetchFeeds();
	}

	@Override
	protected void onReset() {
		super.onReset();
		cancelLoad();
		if (this.items != null)
			this.items = null;
	}

	@Override
	protected void onStartLoading() {
		// Reports a content change at every start, so cached feeds are delivered at once and a new
		// fetch still follows.
		onContentChanged();
		if (items != null)
			deliverFeeds(items);

		// A configuration change also forces a fresh load, even when items are cached.
		boolean configChanges = this.configChanges.applyNewConfig(getContext().getResources());
		if (takeContentChanged() || items == null || configChanges)
			forceLoad();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}
}
