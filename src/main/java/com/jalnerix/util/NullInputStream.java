/*
 * An input stream with no content: every read returns -1, meaning end of stream.
 */
package com.jalnerix.util;

import java.io.InputStream;

final class NullInputStream extends InputStream {
	@Override
	public final int read() {
		return -1;
	}
}
