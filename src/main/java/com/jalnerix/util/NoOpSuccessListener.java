package com.jalnerix.util;

import com.jalnerix.okhttpvolley.y;

/**
 * Discards every response it receives; a() has no effect.
 */
final class NoOpSuccessListener implements y {


    @Override
    public final void a(Object object) {

    }
}
