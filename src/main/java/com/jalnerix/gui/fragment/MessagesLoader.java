package com.jalnerix.gui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;

import com.jalnerix.JalneRixApplication;
import com.jalnerix.ApiEndpoints;
import com.jalnerix.common.HandlerMessages;
import com.jalnerix.model.MessageItem;
import com.android.volley.toolbox.RequestFuture;
import com.jalnerix.ui.InterestingConfigChanges;
import com.jalnerix.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the message list and also reports the outcome through the static MessagesFragment.state
 * and errorMessage fields.
 */
final class MessagesLoader extends AsyncTaskLoader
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
		return loadMessages();
	}

	private Handler handler = new MessageHandler(this);
	private int page;
	private int userId;
	private String userToken;
	private String loginToken;

	public MessagesLoader(Context context, int paramInt)
	{
		super(context);

		// The static fields are reset so a code or text from an earlier load isn't shown with this
		// one. State 0 means no response was read.
		MessagesFragment.state = 0;
		MessagesFragment.errorMessage = "";

		page = paramInt;

		SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		userId = WifiUtils.getUserIdFromPrefs(localSharedPreferences);
		userToken = localSharedPreferences.getString("usertoken", "");
		loginToken = localSharedPreferences.getString("logintoken", "");
	}

	private List loadMessages()
	{
		ArrayList localArrayList = new ArrayList();
		try {
			RequestFuture localRequestFuture = RequestFuture.newFuture();
			JSONObject localJSONObject = new JSONObject();
			localJSONObject.put("userid", userId);
			localJSONObject.put("usertoken", userToken);
			localJSONObject.put("logintoken", loginToken);
			localJSONObject.put("page", 1);
			ParamRequest localPayRequest = new ParamRequest(
					this, ApiEndpoints.MESSAGES_URL, localJSONObject,
					localRequestFuture, localRequestFuture);
			JalneRixApplication.getInstance().addToRequestQueue(
					localPayRequest);
			localJSONObject = (JSONObject) localRequestFuture.get(10L,
					TimeUnit.SECONDS);
			if (localJSONObject != null) {
				// The state is set before parsing. Code 1 fills the list, code 2 sets errorMessage
				// from "responsetext", and other codes leave the list empty.
				MessagesFragment.state = localJSONObject.getInt("responsecode");
				if (MessagesFragment.state == 1) {
					JSONArray localJSONArray = localJSONObject
							.getJSONArray("messages");
					if (localJSONArray != null) {
						int i = localJSONArray.length();
						for (int j = 0; j < i; j++) {
							JSONObject localJSONObject3 = localJSONArray
									.getJSONObject(j);
							long l1 = localJSONObject3.getLong("msgid");
							int k = localJSONObject3.getInt("type");
							String str1 = localJSONObject3
									.getString("content");
							// org.json returns a JSON null as the text "null", so that text in any
							// case is treated as empty. The messagetime field gets no such
							// mapping.
							if ("null".equalsIgnoreCase(str1))
								str1 = "";
							String localObject9 = localJSONObject3
									.getString("title");
							if ("null".equalsIgnoreCase((String) localObject9))
								localObject9 = "";
							String localObject10 = localJSONObject3
									.getString("url");
							if ("null"
									.equalsIgnoreCase((String) localObject10))
								localObject10 = "";
							String localObject11 = localJSONObject3
									.getString("messagetime");

							MessageItem localObject13 = new MessageItem(l1,
									k, (String) localObject9, str1, localObject10,
									(String) localObject11);
							localArrayList.add(localObject13);
						}
						return localArrayList;
					}
				} else if (MessagesFragment.state == 2) {
					MessagesFragment.errorMessage = localJSONObject.getString("responsetext");
				}
			}
		} catch (Exception localException) {
			// Parse errors keep the entries read so far, and the state may already hold the
			// response code.
			HandlerMessages.sendMessageWithObject(handler, 2, localException);
		}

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
		// A reload is forced on every start because onContentChanged runs first.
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
