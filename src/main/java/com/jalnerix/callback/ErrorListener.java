/*
 * Callback reporting completion, or a failure given as a state code and message.
 */
package com.jalnerix.callback;

public interface  ErrorListener {
    void onComplete();
    void onFailure(int state, String message);
}
