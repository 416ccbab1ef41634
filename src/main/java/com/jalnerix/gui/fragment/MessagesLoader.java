/*
 * Fetches the user's messages in the background and reports the server's outcome through static
 * fields on MessagesFragment alongside the returned list. The constructor clears that status;
 * loadMessages posts the credentials through the shared request queue, waits on a future, then
 * sets state and either parses items or stores the error text. publishResult keeps the last list
 * and forwards it only while the loader is started; onReset clears it.
 */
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

final class MessagesLoader extends AsyncTaskLoader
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
		return loadMessages();
	}

	private Handler handler = new MessageHandler(this);
	private int page;
	private int userId;
	private String userToken;
	private String loginToken;

	public MessagesLoader(Context context, int pageNumber)
	{
		super(context);

		// Reset on construction so a stale code or text from an earlier run is not read as this
		// run's outcome.
		MessagesFragment.state = 0;
		MessagesFragment.errorMessage = "";

		page = pageNumber;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		userId = WifiUtils.getUserIdFromPrefs(prefs);
		userToken = prefs.getString("usertoken", "");
		loginToken = prefs.getString("logintoken", "");
	}

	private List loadMessages()
	{
		ArrayList messages = new ArrayList();
		try {
			RequestFuture future = RequestFuture.newFuture();
			JSONObject json = new JSONObject();
			json.put("userid", userId);
			json.put("usertoken", userToken);
			json.put("logintoken", loginToken);
			json.put("page", 1);
			ParamRequest request = new ParamRequest(
					this, ApiEndpoints.MESSAGES_URL, json,
					future, future);
			JalneRixApplication.getInstance().addToRequestQueue(
					request);
			// A server error or no reply within 10 seconds throws from get and is reported to
			// MessageHandler as message 2; state then keeps whatever value was set so far.
			json = (JSONObject) future.get(10L,
					TimeUnit.SECONDS);
			if (json != null) {
				MessagesFragment.state = json.getInt("responsecode");
				if (MessagesFragment.state == 1) {
					JSONArray messageArray = json
							.getJSONArray("messages");
					if (messageArray != null) {
						int i = messageArray.length();
						for (int j = 0; j < i; j++) {
							JSONObject messageJson = messageArray
									.getJSONObject(j);
							long messageId = messageJson.getLong("msgid");
							int type = messageJson.getInt("type");
							String content = messageJson
									.getString("content");
							// The text "null" in any letter case is treated as absent and replaced
							// with an empty string, as are the title and url below.
							if ("null".equalsIgnoreCase(content))
								content = "";
							String title = messageJson
									.getString("title");
							if ("null".equalsIgnoreCase(title))
								title = "";
							String url = messageJson
									.getString("url");
							if ("null"
									.equalsIgnoreCase(url))
								url = "";
							String time = messageJson
									.getString("messagetime");

							MessageItem message = new MessageItem(messageId,
									type, title, content, url,
									time);
							messages.add(message);
						}
						return messages;
					}
				} else if (MessagesFragment.state == 2) {
					// Code 2 keeps the server's text in errorMessage; any other code returns the
					// empty list with only state set.
					MessagesFragment.errorMessage = json.getString("responsetext");
				}
			}
		} catch (Exception e) {
			HandlerMessages.sendMessageWithObject(handler, 2, e);
		}

		return messages;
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
		// Flagging a content change while started makes each start reload, after any cached list
		// has been handed over.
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
