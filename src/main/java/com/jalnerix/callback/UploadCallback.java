package com.jalnerix.callback;

/** An upload's outcome; onCancel when it could not be sent. */
public interface UploadCallback extends ErrorListener {
    void onCancel();
}
