/*
 * Maps the regUser reply onto RegisterCallback. Responsecode 1 delivers the new account's name,
 * email and tokens, and codes 2 to 9 each select one error callback. Afterwards, whatever the
 * code, the captcha image is decoded and sent through onCaptchaLoaded, or null is sent when the
 * image string is empty. Parse or decode failures are reported and end in onRegisterFailed.
 */
package com.jalnerix.util;

import com.android.volley.Response;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import com.jalnerix.callback.RegisterCallback;
import com.jalnerix.common.StringUtils;
import com.jalnerix.security.ByteCodec;

final class RegUserListener implements Response.Listener {
	private final Context context;
	private final RegisterCallback listener;

	RegUserListener(RegisterCallback listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		try {
			if (json != null) {
				int responseCode = json.getInt("responsecode");
				// Every reply must include "captchaimage". It is read before branching, so if it
				// is missing the read throws and leads to onRegisterFailed, whatever the code.
				String verifycodeImage = json.getString("captchaimage");
				// The success path. Codes 2 to 9 below each select a single error callback, so 4
				// calls only onCaptchaError. A code outside 1 to 9 calls none of them.
				if (responseCode == 1) {
					String username = json.getString("username");
					String email = json.getString("email");
					String userToken = json.getString("usertoken");
					String loginToken = json.getString("logintoken");
					if (listener != null) {
						listener.onRegisterSuccess(username, loginToken, userToken,
								email);
					}
				} else if (responseCode == 2) {
					if (listener != null) {
						listener.onUsernameExists();
					}
				} else if (responseCode == 4) {
					if (listener != null) {
						listener.onCaptchaError();
					}
				} else if (responseCode == 3) {
					if (listener != null) {
						listener.onSystemTimeError();
					}
				} else if (responseCode == 5) {
					if (listener != null) {
						listener.onPasswordMismatch();
					}
				} else if (responseCode == 6) {
					if (listener != null) {
						listener.onEmailExists();
					}
				} else if (responseCode == 7) {
					if (listener != null) {
						listener.onEmailFormatError();
					}
				} else if (responseCode == 8) {
					if (listener != null) {
						listener.onAccountTooShort();
					}
				} else if (responseCode == 9) {
					if (listener != null) {
						listener.onAccountTooLong();
					}
				}

				// Runs after every code, so a captcha reaches the callback after success as well
				// as after errors. An empty string sends null.
				if (!StringUtils.isEmpty(verifycodeImage)) {
					if (listener != null) {
						// A decode failure jumps to the catch and calls onRegisterFailed, even
						// though the code-specific callback has already run.
						byte[] imageBuffer = ByteCodec.decode(verifycodeImage);
						listener.onCaptchaLoaded(imageBuffer);
					}
				} else {
					if (listener != null) {
						listener.onCaptchaLoaded(null);
					}
				}
			}
		} catch (Exception e) {
			WebApi.reportError(context, e, "regUser");
			Log.e("Exception", "Exception", e);
			if (listener != null) {
				listener.onRegisterFailed();
			}
		}
	}
}
