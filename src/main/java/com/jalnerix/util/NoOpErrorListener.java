/*
 * Volley error listener that does nothing.
 */
package com.jalnerix.util;

import com.android.volley.Response;


final class NoOpErrorListener implements Response.ErrorListener {


    @Override
    public final void onErrorResponse(com.android.volley.VolleyError ad) {

    }
}
