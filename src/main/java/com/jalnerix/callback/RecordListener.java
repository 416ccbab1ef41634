/*
 * Callback for completion, and for a result with status, message, file and path.
 */
package com.jalnerix.callback;

public interface RecordListener {


    void onDone();

    void onRecordReady(int status, String message, String file, String path);
}
