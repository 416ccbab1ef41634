package com.jalnerix.util;

/**
 * Upload failures are ignored. Nothing is deleted, so the log files remain for a later send.
 */
final class LogErrorListener implements com.jalnerix.okhttpvolley.x {

    public LogErrorListener() {
        super();
    }

    @Override
    public void a(final com.jalnerix.okhttpvolley.ad error) {
    }
}
