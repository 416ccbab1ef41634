/*
 * Parses the loginUser reply. On responsecode 1, it reads the profile fields and passes them to
 * ProfileListener.onDetailsLoaded. Any other code is passed to onStatusChanged. A parse error is
 * logged, reported through WebApi.reportError and turned into status 0.
 */
package com.jalnerix.util;

import com.android.volley.Response;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import com.jalnerix.callback.ProfileListener;
import com.jalnerix.common.StringUtils;

final class LoginUserListener implements Response.Listener {
	private final Context context;
	private final ProfileListener listener;

	LoginUserListener(ProfileListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		if (json != null) {
			try {
				int responseCode = json.getInt("responsecode");
				if (responseCode == 1) {
					String username = json.getString("username");
					String email = json.getString("email");
					String userToken = json.getString("usertoken");
					String loginToken = json.getString("logintoken");
					String avatar = json.getString("avatar");
					String phone = json.getString("phone");
					// A literal "null" string, in any letter case, is treated as unset and
					// replaced with an empty string. The same is done for address and contactname.
					if ("null".equalsIgnoreCase(phone)) {
						phone = "";
					}
					String address = json.getString("address");
					if ("null".equalsIgnoreCase(address)) {
						address = "";
					}
					String contactname = json.getString("contactname");
					if ("null".equalsIgnoreCase(contactname)) {
						contactname = "";
					}
					int gender = json.getInt("gender");
					// Appends "?#" and the current time in milliseconds, so each login gives a
					// different avatar URL string. For example, "a.png" becomes "a.png?#12345".
					if (!StringUtils.isEmpty(avatar)) {
						avatar += "?#" + System.currentTimeMillis();
					}
					if (listener != null) {
						// Note the argument order: loginToken comes before userToken, the reverse
						// of the order in which they are read from the JSON.
						listener.onDetailsLoaded(username, loginToken,
								userToken, avatar, email, gender, phone,
								contactname, address);
					}
				} else {
					if (listener != null) {
						listener.onStatusChanged(responseCode);
					}
				}
			} catch (Exception e) {
				Log.e("Exception", "Exception", e);
				WebApi.reportError(context, e, "loginUser");
				if (listener != null) {
					listener.onStatusChanged(0);
				}
			}
		}
	}
}
