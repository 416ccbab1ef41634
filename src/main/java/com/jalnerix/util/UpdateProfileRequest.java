package com.jalnerix.util;

import java.util.Map;

import org.json.JSONObject;

import com.jalnerix.okhttpvolley.toolbox.w;
import com.jalnerix.okhttpvolley.x;
import com.jalnerix.okhttpvolley.y;

final class UpdateProfileRequest extends w {
	UpdateProfileRequest(String url, JSONObject jsonRequest,
			y listener, x errorListener) {
		super(1, url, jsonRequest, listener, errorListener);
	}

	@Override
	public final Map a() {
		return WebApi.getBaseHeaders();
	}
}
