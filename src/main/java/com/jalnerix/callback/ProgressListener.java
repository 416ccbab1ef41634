/*
 * Callback receiving a progress value as an int.
 */
package com.jalnerix.callback;

public interface ProgressListener {

    public void onProgress(final int progress);
}
