/*
 * Volley error callback for loginUser. It hands the error to WebApi.handleVolleyError with the tag
 * "loginUser", then reports status 0 to the ProfileListener, the same code LoginUserListener uses
 * when parsing fails.
 */
package com.jalnerix.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;

import com.jalnerix.callback.ProfileListener;

final class LoginUserErrorListener implements Response.ErrorListener {
	private final Context context;
	private final ProfileListener listener;

	LoginUserErrorListener(Context context, ProfileListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void onErrorResponse(
			VolleyError error) {
		WebApi.handleVolleyError(context, error, "loginUser");
		if (listener != null) {
			listener.onStatusChanged(0);
		}
	}
}
