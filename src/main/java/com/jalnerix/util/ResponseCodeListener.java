package com.jalnerix.util;

import org.json.JSONException;
import org.json.JSONObject;

import com.jalnerix.callback.ProgressListener;
import com.jalnerix.okhttpvolley.y;

final class ResponseCodeListener implements y {
	private final ProgressListener listener;

	ResponseCodeListener(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public final void a(Object response) {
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
