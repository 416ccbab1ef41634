/*
 * Volley JSON request for the nearby-hotspot query: it posts the coordinate body with the app's
 * base headers and leaves reply parsing to JsonObjectRequest, which turns the response body into a
 * JSONObject for the listener, here the loader's RequestFuture.
 */
package com.jalnerix.gui.fragment;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response.ErrorListener;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalnerix.util.WebApi;

final class NearbyWifiRequest2 extends JsonObjectRequest
{
	final NearbyWifiLoader2 loader;

	NearbyWifiRequest2(NearbyWifiLoader2 paramGetNearbyWifiLoader,
			String luri, JSONObject jsonrequest, Listener rListener,
			ErrorListener eListener)
	{
		super(luri, jsonrequest, rListener, eListener);
		loader = paramGetNearbyWifiLoader;
	}

	@Override
	public final Map getHeaders()
	{
		return WebApi.getBaseHeaders();
	}

	@Override
	protected final Response parseNetworkResponse(NetworkResponse result)
	{
		return super.parseNetworkResponse(result);
	}
}
