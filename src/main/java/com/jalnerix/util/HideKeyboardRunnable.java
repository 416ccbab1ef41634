/*
 * Posted by HideKeyboardOnAttachListener. It clears the EditText's focus, then asks the
 * InputMethodManager to hide the keyboard for that view's window token, with no flags. The owner
 * field keeps a reference to the listener that posted it.
 */
package com.jalnerix.util;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideKeyboardRunnable implements Runnable {
	final HideKeyboardOnAttachListener owner;
	private final EditText editText;
	private final InputMethodManager inputMethodManager;

	HideKeyboardRunnable(HideKeyboardOnAttachListener owner, EditText editText, InputMethodManager inputMethodManager) {
		this.owner = owner;
		this.editText = editText;
		this.inputMethodManager = inputMethodManager;
	}

	@Override
	public final void run() {
		editText.clearFocus();
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
