package com.jalnerix.util;

import android.content.Context;

import com.jalnerix.okhttpvolley.ad;
import com.jalnerix.okhttpvolley.x;

final class PostLikeErrorListener implements x {

    PostLikeErrorListener(final Context context) {
        this.context = context;
    }

    /**
     * Passes every error to WebApi.handleVolleyError, tagged "postLike" to name the failing call.
     */
    @Override
    public final void a(final ad volleyError) {
        WebApi.handleVolleyError(this.context, volleyError, "postLike");
    }

    private final Context context;
}
