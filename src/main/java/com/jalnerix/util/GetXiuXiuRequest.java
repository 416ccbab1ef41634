package com.jalnerix.util;

import java.util.Map;

import org.json.JSONObject;

import com.jalnerix.okhttpvolley.toolbox.w;
import com.jalnerix.okhttpvolley.x;
import com.jalnerix.okhttpvolley.y;

final class GetXiuXiuRequest extends w {
	GetXiuXiuRequest(String url, JSONObject jsonRequest, y listener,
			x errorListener) {
		super(1, url, jsonRequest, listener, errorListener);
	}

	@Override
	public final Map a() {
		return WebApi.getBaseHeaders();
	}

	@Override
	protected final com.jalnerix.okhttpvolley.w a(
			com.jalnerix.okhttpvolley.n response) {
		return super.a(response);
	}
}
