package com.jalnerix.util;

import android.content.SharedPreferences;

import java.util.Map;

import org.json.JSONObject;

import com.jalnerix.okhttpvolley.toolbox.w;
import com.jalnerix.okhttpvolley.x;
import com.jalnerix.okhttpvolley.y;

final class LoginRequest extends w {
	private final SharedPreferences preferences;

	LoginRequest(String url, JSONObject jsonRequest, y listener,
			x errorListener, SharedPreferences preferences) {
		super(1, url, jsonRequest, listener, errorListener);
		this.preferences = preferences;
	}

	@Override
	public final Map a() {
		return WebApi.getSessionHeaders(preferences);
	}

	@Override
	protected final com.jalnerix.okhttpvolley.w a(
			com.jalnerix.okhttpvolley.n response) {
		// Stores the session id from the Set-Cookie header, or clears it when malformed
		Map headers = response.c;
		if (headers.containsKey("Set-Cookie")
				&& ((String) headers.get("Set-Cookie")).startsWith("sessionid")) {
			String cookie = (String) headers.get("Set-Cookie");
			if (cookie.length() > 0) {
				String[] parts = cookie.split(";")[0].split("=");
				if (parts != null && parts.length == 2) {
					String sessionId = parts[1];
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("sessionid", sessionId);
					editor.commit();
				} else {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("sessionid", "");
					editor.commit();
				}
			}
		}
		return super.a(response);
	}
}
