/*
 * Reports a failed like request under the postLike tag, using the stored context.
 */
package com.jalnerix.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;


final class PostLikeErrorListener implements Response.ErrorListener {

    PostLikeErrorListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
        WebApi.handleVolleyError(this.context, volleyError, "postLike");
    }

    private final Context context;
}
