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

/**
 * Loads one feed page from LIKES_URL using the stored login credentials. Failures return an empty
 * or partial list.
 */
final class FeedListLoader2 extends AsyncTaskLoader
{
	private List results;
	final InterestingConfigChanges configChanges = new InterestingConfigChanges();

	@Override
	public final void deliverResult(Object paramObject)
	{
		publishResult((List) paramObject);
	}

	@Override
	public final Object loadInBackground()
	{
		return loadFeed();
	}

	private Handler handler = new FeedListHandler(this);
	private int page;
	private int userId;
	private String userToken;
	private String loginToken;

	public FeedListLoader2(Context context, int paramInt)
	{
		super(context);

		page = paramInt;

		// Credentials are read once here, so a later login is seen only by a newly created loader.
		// Missing preferences give empty tokens.
		SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		userToken = localSharedPreferences.getString("usertoken", "");
		loginToken = localSharedPreferences.getString("logintoken", "");
		userId = WifiUtils.getUserIdFromPrefs(localSharedPreferences);
	}

	private List loadFeed()
	{
		List localArrayList = new ArrayList();
		try {
			RequestFuture localRequestFuture = RequestFuture.newFuture();

			JSONObject localJSONObject = new JSONObject();
			localJSONObject.put("page", page);
			localJSONObject.put("userid", userId);
			localJSONObject.put("logintoken", loginToken);
			localJSONObject.put("usertoken", userToken);

			FeedRequest2 localFeedRequest = new FeedRequest2(this, ApiEndpoints.LIKES_URL,
					localJSONObject, localRequestFuture, localRequestFuture);
			// This request is queued without a tag, so earlier feed requests are not cancelled.
			JalneRixApplication.getInstance().addToRequestQueue(
					localFeedRequest);
			localJSONObject = (JSONObject) localRequestFuture.get(10L,
					TimeUnit.SECONDS);

			if ((localJSONObject != null)
					&& (localJSONObject.getInt("responsecode") == 1)) {
				// This sets the static LikesFragment.maxPage from the background thread before any
				// markers are parsed.
				LikesFragment.maxPage = localJSONObject.getInt("totalpage");
				JSONArray localJSONArray = localJSONObject
						.getJSONArray("markers");
				if (localJSONArray != null) {
					int i = localJSONArray.length();
					for (int j = 0; j < i; j++) {
						JSONObject localJSONObject3 = localJSONArray
								.getJSONObject(j);
						long l1 = localJSONObject3.getLong("uid");
						String ssid = localJSONObject3
								.getString("ssid");
						String localObject2 = localJSONObject3
								.getString("bssid");
						String localObject3 = localJSONObject3
								.getString("name");
						String localObject4 = localJSONObject3
								.getString("summary");
						String localObject5 = localJSONObject3
								.getString("description");
						int i4 = localJSONObject3.getInt("category");
						int i2 = localJSONObject3
								.getInt("mapupdate");
						String str1 = localJSONObject3
								.getString("mapimage");
						String str2 = localJSONObject3
								.getString("pageuri");
						// This assumes pageuri already has a query string, e.g. "p?id=5" becomes
						// "p?id=5&lang=" followed by the language.
						String pageUri = str2
								+ "&lang="
								+ WifiUtils.getLanguage();
						String localObject9 = "";

						int i3 = localJSONObject3.getInt("hotspottype");
						// The image URL gets "?#" plus mapupdate, e.g. "img.png" with mapupdate 7
						// becomes "img.png?#7".
						Feed localObject10 = new Feed(
								l1, (String) localObject3,
								(String) localObject4, (String) localObject5,
								str1 + "?#" + i2,
								ssid, (String) localObject2, null, i3, 0, 0,
								pageUri, localObject9);
						localObject10.setCategory(i4);
						localArrayList.add(localObject10);
					}
					return localArrayList;
				}
			}
		} catch (Exception localException) {
			// A missing field stops parsing here. Entries added before it are still returned, and
			// the error goes out as message 2.
			Log.e("FeedListLoader", "e", localException);
			HandlerMessages.sendMessageWithObject(handler, 2, localException);
		}
		// Reached when the response is null, the code is not 1 or markers is null, and no message
		// is sent in those cases.
		return localArrayList;
	}

	private void publishResult(List paramList)
	{
		isReset();
		results = paramList;
		if (isStarted())
			super.deliverResult(paramList);
	}

	protected final void onStartLoading()
	{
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
			List localObject = results;
			results = null;
		}
	}
}
