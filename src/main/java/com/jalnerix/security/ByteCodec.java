package com.jalnerix.security;

import android.util.Base64;

/**
 * Base64 for the request protocol and the data it carries: text without line breaks, and back.
 */
public final class ByteCodec {

    private ByteCodec() {
    }

    public static String encodeBytes(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String toText(byte[] bytes) {
        return encodeBytes(bytes);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static byte[] toBytes(String text) {
        return decode(text);
    }
}
