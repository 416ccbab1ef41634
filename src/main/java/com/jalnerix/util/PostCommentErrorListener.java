/*
 * Volley error callback for postComment. It only passes the error to WebApi.handleVolleyError
 * under the tag "postComment".
 */
package com.jalnerix.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;


final class PostCommentErrorListener implements Response.ErrorListener {
	private final Context context;

	PostCommentErrorListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		WebApi.handleVolleyError(context, error,
				"postComment");
	}
}
