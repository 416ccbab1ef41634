/*
 * Volley JSON request used by the feed loader: it posts the given body to the given address, sends
 * the app's base headers with every call and reports to the listeners supplied, a RequestFuture in
 * the loader.
 */
package com.jalnerix.gui.fragment;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalnerix.util.WebApi;

final class FeedRequest2 extends JsonObjectRequest
{
	final FeedListLoader2 loader;

	FeedRequest2(FeedListLoader2 paramFeedListLoader,
		String uRL, JSONObject jSONObject,
		Listener pListener, ErrorListener listener)
	{
		super(uRL, jSONObject, pListener, listener);
		loader = paramFeedListLoader;
	}
	
	@Override
	public final Map getHeaders()
	{
		return WebApi.getBaseHeaders();
	}
}
