package com.jalnerix.scan.http;

import com.jalnerix.okhttpvolley.n;
import com.jalnerix.okhttpvolley.q;
import com.jalnerix.okhttpvolley.toolbox.i;
import com.jalnerix.okhttpvolley.w;
import com.jalnerix.okhttpvolley.y;

/**
 * A POST request with no error listener. The response bytes are passed to the listener as they
 * are, without decoding.
 */
public final class ByteArrayRequest extends q {

	private final y listener;

	public ByteArrayRequest (String url,
			y listener) {
		// 1 = POST
		super(1, url, null);
		this.listener = listener;
	}

	@Override
	protected final void a (Object response) {
		byte[] response1 = (byte[])response;
		if (listener != null) {
			listener.a(response1);
		}
	}

	@Override
	protected final w a (
			n response) {
		
		return w.a(response.b, i.a(response));
	}
}
