package com.jalnerix.util;

import com.jalnerix.okhttpvolley.ad;
import com.jalnerix.okhttpvolley.x;

final class NoopErrorListener implements x {

	@Override
	public final void a(ad error) {
	}
}
