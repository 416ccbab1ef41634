/*
 * Loads one page of liked feed entries in the background and caches the result between loader
 * starts. loadInBackground sends a JSON body through the app's shared request queue, blocks on a
 * future for the reply and turns each marker into a Feed; failures go to FeedListHandler as
 * message 2. deliverResult and onStartLoading both go through publishResult, which keeps the
 * latest list and hands it on only while the loader is started; onReset drops it.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.jalnerix.JalneRixApplication;
import com.jalnerix.ApiEndpoints;
import com.jalnerix.common.HandlerMessages;
import com.jalnerix.model.Feed;
import com.android.volley.toolbox.RequestFuture;
import com.jalnerix.ui.InterestingConfigChanges;
import com.jalnerix.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

final class FeedListLoader2 extends AsyncTaskLoader
{
	private List results;
	final InterestingConfigChanges configChanges = new InterestingConfigChanges();

	@Override
	public final void deliverResult(Object data)
	{
		publishResult((List) data);
	}

	@Override
	public final Object loadInBackground()
	{
		return loadFeed();
	}

	/**
	 * Built together with the loader, so failure messages run on the looper of the thread that
	 * created it rather than on the background loading thread.
	 */
	private Handler handler = new FeedListHandler(this);
	private int page;
	private int userId;
	private String userToken;
	private String loginToken;

	public FeedListLoader2(Context context, int pageNumber)
	{
		super(context);

		page = pageNumber;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		userToken = prefs.getString("usertoken", "");
		loginToken = prefs.getString("logintoken", "");
		userId = WifiUtils.getUserIdFromPrefs(prefs);
	}

	private List loadFeed()
	{
		List likes = new ArrayList();
		try {
			RequestFuture future = RequestFuture.newFuture();

			JSONObject json = new JSONObject();
			json.put("page", page);
			json.put("userid", userId);
			json.put("logintoken", loginToken);
			json.put("usertoken", userToken);

			FeedRequest2 request = new FeedRequest2(this, ApiEndpoints.LIKES_URL,
					json, future, future);
			JalneRixApplication.getInstance().addToRequestQueue(
					request);
			// The future is both the success and the error listener, so a server error, or no
			// reply within 10 seconds, surfaces here as an exception and lands in the catch below.
			json = (JSONObject) future.get(10L,
					TimeUnit.SECONDS);

			// Any response code other than 1 skips parsing and returns the empty list without
			// sending a message.
			if ((json != null)
					&& (json.getInt("responsecode") == 1)) {
				// Records the total page count in a static field shared with the fragment.
				LikesFragment.maxPage = json.getInt("totalpage");
				JSONArray feedArray = json
						.getJSONArray("markers");
				if (feedArray != null) {
					int i = feedArray.length();
					for (int j = 0; j < i; j++) {
						JSONObject feedJson = feedArray
								.getJSONObject(j);
						long uid = feedJson.getLong("uid");
						String ssid = feedJson
								.getString("ssid");
						String bssid = feedJson
								.getString("bssid");
						String name = feedJson
								.getString("name");
						String summary = feedJson
								.getString("summary");
						String description = feedJson
								.getString("description");
						int category = feedJson.getInt("category");
						int mapUpdate = feedJson
								.getInt("mapupdate");
						String mapImage = feedJson
								.getString("mapimage");
						String pageUriBase = feedJson
								.getString("pageuri");
						String pageUri = pageUriBase
								+ "&lang="
								+ WifiUtils.getLanguage();
						String keyPlain = "";

						int hotspotType = feedJson.getInt("hotspottype");
						// Appends the update counter to the image address, so "map.png" with
						// mapupdate 7 becomes "map.png?#7".
						Feed feed = new Feed(
								uid, name,
								summary, description,
								mapImage + "?#" + mapUpdate,
								ssid, bssid, null, hotspotType, 0, 0,
								pageUri, keyPlain);
						feed.setCategory(category);
						likes.add(feed);
					}
					return likes;
				}
			}
		} catch (Exception e) {
			// If parsing fails part way through the array, entries already added stay in likes and
			// are still returned below.
			Log.e("FeedListLoader", "e", e);
			HandlerMessages.sendMessageWithObject(handler, 2, e);
		}
		return likes;
	}

	private void publishResult(List list)
	{
		isReset();
		results = list;
		if (isStarted())
			super.deliverResult(list);
	}

	protected final void onStartLoading()
	{
		// Marking the content changed while started makes every start trigger a fresh load; any
		// cached list is delivered first so it is shown in the meantime.
		onContentChanged();
		if (results != null)
			publishResult(results);
		boolean bool = configChanges.applyNewConfig(getContext()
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
