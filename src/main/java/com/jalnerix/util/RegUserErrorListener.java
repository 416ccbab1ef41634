package com.jalnerix.util;

import android.content.Context;

import com.jalnerix.callback.RegisterCallback;
import com.jalnerix.okhttpvolley.ad;
import com.jalnerix.okhttpvolley.x;

final class RegUserErrorListener implements x {
	private final Context context;
	private final RegisterCallback listener;

	RegUserErrorListener(Context context, RegisterCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void a(ad error) {
		WebApi.handleVolleyError(context, error, "regUser");
		if (listener != null) {
			listener.onError();
		}
	}
}
