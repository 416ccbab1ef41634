/*
 * Volley error callback for the getXiuXiu request. It hands the error to WebApi.handleVolleyError
 * with the tag "getXiuXiu", so the failure goes through the same shared handling as the other
 * calls.
 */
package com.jalnerix.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;

import com.jalnerix.callback.ItemSelectionListener;

final class GetXiuXiuErrorListener implements Response.ErrorListener {
	private final Context context;
	private final ItemSelectionListener listener;

	GetXiuXiuErrorListener(Context context, ItemSelectionListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		WebApi.handleVolleyError(context, error, "getXiuXiu");
	}
}
