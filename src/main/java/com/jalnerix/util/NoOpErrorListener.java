package com.jalnerix.util;

import com.jalnerix.okhttpvolley.x;

/**
 * Discards every error it receives, so failures go unreported.
 */
final class NoOpErrorListener implements x {


    @Override
    public final void a(com.jalnerix.okhttpvolley.ad ad) {

    }
}
