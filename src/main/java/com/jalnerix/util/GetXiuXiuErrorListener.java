package com.jalnerix.util;

import android.content.Context;

import com.jalnerix.callback.ItemSelectionListener;
import com.jalnerix.okhttpvolley.ad;
import com.jalnerix.okhttpvolley.x;

final class GetXiuXiuErrorListener implements x {
	private final Context context;
	private final ItemSelectionListener listener;

	GetXiuXiuErrorListener(Context context, ItemSelectionListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void a(ad error) {
		WebApi.handleVolleyError(context, error, "getXiuXiu");
		if (listener != null) {
			ItemSelectionListener callback = listener;
		}
	}
}
