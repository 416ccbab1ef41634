/*
 * Volley success listener that ignores the response.
 */
package com.jalnerix.util;

import com.android.volley.Response;


final class NoOpSuccessListener implements Response.Listener {


    @Override
    public final void onResponse(Object object) {

    }
}
