/*
 * Volley POST request that hands the raw response bytes, unchanged, to the listener. It has no
 * error listener, and its success result carries a cache entry built from the response headers.
 */
package com.jalnerix.scan.http;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;


public final class ByteArrayRequest extends Request {

	private final Response.Listener listener;

	public ByteArrayRequest (String url,
			Response.Listener listener) {
		// 1 = POST
		super(1, url, null);
		this.listener = listener;
	}

	@Override
	protected final void deliverResponse(Object response) {
		// The cast holds because parseNetworkResponse succeeds with response.data, a byte array.
		byte[] response1 = (byte[])response;
		if (listener != null) {
			listener.onResponse(response1);
		}
	}

	@Override
	protected final Response parseNetworkResponse(
			NetworkResponse response) {
		
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}
}
