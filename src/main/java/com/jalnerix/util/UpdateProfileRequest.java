/*
 * POST JSON request for updateProfileUser that attaches WebApi's base headers and relies on
 * JsonObjectRequest's own parsing of the reply.
 */
package com.jalnerix.util;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;

import java.util.Map;

import org.json.JSONObject;


final class UpdateProfileRequest extends JsonObjectRequest {
	UpdateProfileRequest(String url, JSONObject jsonRequest,
			Response.Listener listener, Response.ErrorListener errorListener) {
		super(1, url, jsonRequest, listener, errorListener);
	}

	@Override
	public final Map getHeaders() {
		return WebApi.getBaseHeaders();
	}
}
