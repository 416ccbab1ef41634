package com.jalnerix.util;

import android.content.Context;

import com.jalnerix.callback.IndexListener;
import com.jalnerix.okhttpvolley.ad;
import com.jalnerix.okhttpvolley.x;

final class PostXiuXiuErrorListener implements x {
	private final Context context;
	private final IndexListener listener;

	PostXiuXiuErrorListener(Context context, IndexListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void a(ad error) {
		WebApi.handleVolleyError(context, error, "postXiuXiu");
		if (listener != null) {
			IndexListener callback = listener;
		}
	}
}
