/*
 * Volley success callback that reads only "responsecode" and reports it through
 * ProgressListener.onProgress. A reply without that key only prints a stack trace, and a null
 * reply does nothing.
 */
package com.jalnerix.util;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.jalnerix.callback.ProgressListener;

final class ResponseCodeListener implements Response.Listener {
	private final ProgressListener listener;

	ResponseCodeListener(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		if (json != null) {
			try {
				int responseCode = json.getInt("responsecode");
				if (listener != null) {
					listener.onProgress(responseCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
