package com.jalnerix.util;

import com.jalnerix.okhttpvolley.x;

/**
 * Discards request errors without reporting them or notifying anyone.
 */
final class NoOpErrorListenerPlain implements x {


    @Override
    public final void a(com.jalnerix.okhttpvolley.ad ad) {
        //网络请求出错
    }
}
