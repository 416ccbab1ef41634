/*
 * Volley error callback for the postXiuXiu request. It routes the error to
 * WebApi.handleVolleyError with the tag "postXiuXiu", so it goes through the same shared handling
 * as the other calls.
 */
package com.jalnerix.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;

import com.jalnerix.callback.IndexListener;

final class PostXiuXiuErrorListener implements Response.ErrorListener {
	private final Context context;
	private final IndexListener listener;

	PostXiuXiuErrorListener(Context context, IndexListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		WebApi.handleVolleyError(context, error, "postXiuXiu");
	}
}
