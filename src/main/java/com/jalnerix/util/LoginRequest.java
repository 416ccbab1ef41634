/*
 * POST JSON login request that sends session headers built from SharedPreferences. While parsing
 * the reply, it saves the session id from a Set-Cookie header into those same preferences under
 * "sessionid", so later requests that read that key carry the new session.
 */
package com.jalnerix.util;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;

import android.content.SharedPreferences;

import java.util.Map;

import org.json.JSONObject;


final class LoginRequest extends JsonObjectRequest {
	private final SharedPreferences preferences;

	LoginRequest(String url, JSONObject jsonRequest, Response.Listener listener,
			Response.ErrorListener errorListener, SharedPreferences preferences) {
		super(1, url, jsonRequest, listener, errorListener);
		this.preferences = preferences;
	}

	@Override
	public final Map getHeaders() {
		return WebApi.getSessionHeaders(preferences);
	}

	@Override
	protected final com.android.volley.Response parseNetworkResponse(
			com.android.volley.NetworkResponse response) {
		// Stores the session id from the Set-Cookie header, or clears it when malformed
		Map headers = response.headers;
		// Only a cookie whose header text starts with "sessionid" is used. Any other cookie leaves
		// the stored id unchanged.
		if (headers.containsKey("Set-Cookie")
				&& ((String) headers.get("Set-Cookie")).startsWith("sessionid")) {
			String cookie = (String) headers.get("Set-Cookie");
			if (cookie.length() > 0) {
				// Takes the first attribute before ";" and splits it on "=". For example,
				// "sessionid=abc; Path=/" gives ["sessionid", "abc"] and stores "abc", while
				// "sessionid=" gives one part and stores an empty string.
				String[] parts = cookie.split(";")[0].split("=");
				if (parts != null && parts.length == 2) {
					String sessionId = parts[1];
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("sessionid", sessionId);
					// commit writes synchronously during parsing, so the id is stored before
					// Volley delivers the parsed reply to the listener.
					editor.commit();
				} else {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("sessionid", "");
					editor.commit();
				}
			}
		}
		return super.parseNetworkResponse(response);
	}
}
