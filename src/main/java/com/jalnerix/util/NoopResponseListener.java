/*
 * Volley success callback that ignores the reply, for requests whose result is not needed.
 */
package com.jalnerix.util;

import com.android.volley.Response;


final class NoopResponseListener implements Response.Listener {

	@Override
	public final void onResponse(Object response) {
	}
}
