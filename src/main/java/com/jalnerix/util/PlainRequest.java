/*
 * General-purpose POST JSON request (Volley method 1) that sends WebApi's base headers. Reply
 * parsing is left entirely to JsonObjectRequest, which gives the success listener a JSONObject.
 */
package com.jalnerix.util;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;

import java.util.Map;

import org.json.JSONObject;


final class PlainRequest extends JsonObjectRequest {
	PlainRequest(String url, JSONObject jsonRequest, Response.Listener listener,
			Response.ErrorListener errorListener) {
		super(1, url, jsonRequest, listener, errorListener);
	}

	@Override
	public final Map getHeaders() {
		return WebApi.getBaseHeaders();
	}

	@Override
	protected final com.android.volley.Response parseNetworkResponse(
			com.android.volley.NetworkResponse response) {
		return super.parseNetworkResponse(response);
	}
}
