package com.jalnerix.util;

import android.content.Context;

import com.jalnerix.callback.ProfileListener;
import com.jalnerix.okhttpvolley.ad;
import com.jalnerix.okhttpvolley.x;

final class LoginUserErrorListener implements x {
	private final Context context;
	private final ProfileListener listener;

	LoginUserErrorListener(Context context, ProfileListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void a(
			ad error) {
		WebApi.handleVolleyError(context, error, "loginUser");
		if (listener != null) {
			listener.onStatusChanged(0);
		}
	}
}
