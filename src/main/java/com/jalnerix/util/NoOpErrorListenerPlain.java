/*
 * Volley error listener that ignores every error.
 */
package com.jalnerix.util;

import com.android.volley.Response;


final class NoOpErrorListenerPlain implements Response.ErrorListener {


    @Override
    public final void onErrorResponse(com.android.volley.VolleyError ad) {
        //网络请求出错
    }
}
