package com.jalnerix.util;

import android.content.Context;

import com.jalnerix.callback.RecordListener;
import com.jalnerix.okhttpvolley.ad;
import com.jalnerix.okhttpvolley.x;

final class UpdateProfileErrorListener implements x {
	private final Context context;
	private final RecordListener listener;

	UpdateProfileErrorListener(Context context, RecordListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void a(
			ad error) {
		WebApi.handleVolleyError(context, error, "updateProfileUser");
		if (listener != null) {
			listener.onDone();
		}
	}
}
