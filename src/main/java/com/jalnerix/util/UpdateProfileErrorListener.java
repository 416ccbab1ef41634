/*
 * Volley error callback for updateProfileUser. After WebApi.handleVolleyError handles the failure
 * under that tag, RecordListener.onDone is called, so the caller learns the call has ended, just
 * as on a non-success reply.
 */
package com.jalnerix.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;

import com.jalnerix.callback.RecordListener;

final class UpdateProfileErrorListener implements Response.ErrorListener {
	private final Context context;
	private final RecordListener listener;

	UpdateProfileErrorListener(Context context, RecordListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void onErrorResponse(
			VolleyError error) {
		WebApi.handleVolleyError(context, error, "updateProfileUser");
		if (listener != null) {
			listener.onDone();
		}
	}
}
