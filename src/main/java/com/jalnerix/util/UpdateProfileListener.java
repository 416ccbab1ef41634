/*
 * Handles the updateProfileUser reply. On responsecode 1, the returned gender, phone, contact name
 * and address go to RecordListener.onRecordReady. Any other code, or a parse failure, ends in
 * onDone. Failures are also logged and reported through WebApi.reportError. A null reply triggers
 * no callback.
 */
package com.jalnerix.util;

import com.android.volley.Response;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import com.jalnerix.callback.RecordListener;

final class UpdateProfileListener implements Response.Listener {
	private final Context context;
	private final RecordListener listener;

	UpdateProfileListener(RecordListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		if (json != null) {
			try {
				int responseCode = json.getInt("responsecode");
				if (responseCode == 1) {
					// Unlike the login reply, a literal "null" string here is passed on unchanged.
					String phone = json.getString("phone");
					String address = json.getString("address");
					String contactname = json.getString("contactname");
					int gender = json.getInt("gender");
					if (listener != null) {
						listener.onRecordReady(gender, phone, contactname,
								address);
					}
				} else {
					if (listener != null) {
						listener.onDone();
					}
				}
			} catch (Exception e) {
				Log.e("Exception", "Exception", e);
				WebApi.reportError(context, e, "updateProfileUser");
				if (listener != null) {
					listener.onDone();
				}
			}
		}
	}
}
