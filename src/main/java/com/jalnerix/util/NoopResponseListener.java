package com.jalnerix.util;

import com.jalnerix.okhttpvolley.y;

final class NoopResponseListener implements y {

	@Override
	public final void a(Object response) {
	}
}
