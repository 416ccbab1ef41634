/*
 * Callback reporting a failure with status and message, or a cancellation.
 */
package com.jalnerix.callback;

public interface StatusListener {
   public void onFailed(int status, String message);
   public void onCancel();
}
