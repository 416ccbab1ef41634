/*
 * Volley error callback for regUser. It sends the error to WebApi.handleVolleyError with the tag
 * "regUser", then calls onRegisterFailed on the RegisterCallback, matching what RegUserListener
 * does when the reply cannot be parsed.
 */
package com.jalnerix.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;

import com.jalnerix.callback.RegisterCallback;

final class RegUserErrorListener implements Response.ErrorListener {
	private final Context context;
	private final RegisterCallback listener;

	RegUserErrorListener(Context context, RegisterCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		WebApi.handleVolleyError(context, error, "regUser");
		if (listener != null) {
			listener.onRegisterFailed();
		}
	}
}
