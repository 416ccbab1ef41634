package com.jalnerix;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Waits, up to twenty seconds, for what the app does on other threads and its main looper to be done.
 * The loaders of all tests share one pool of five threads, and a feed fetch that an earlier test
 * left waits out its ten-second timeout there, as its answer went with that test's main looper.
 */
public final class Await {
    private Await() {
    }

    public static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 800 && !done.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
