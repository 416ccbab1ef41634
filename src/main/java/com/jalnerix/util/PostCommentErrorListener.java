package com.jalnerix.util;

import android.content.Context;

import com.jalnerix.okhttpvolley.ad;
import com.jalnerix.okhttpvolley.x;

final class PostCommentErrorListener implements x {
	private final Context context;

	PostCommentErrorListener(Context context) {
		this.context = context;
	}

	@Override
	public final void a(ad error) {
		WebApi.handleVolleyError(context, error,
				"postComment");
	}
}
