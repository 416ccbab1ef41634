/*
 * Posted by ShowKeyboardOnAttachListener. It requests focus for the view first, because
 * showSoftInput applies to the focused view, then asks the InputMethodManager to show the keyboard
 * with no flags.
 */
package com.jalnerix.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {
	final ShowKeyboardOnAttachListener owner;
	private final View view;
	private final InputMethodManager inputMethodManager;

	ShowKeyboardRunnable(ShowKeyboardOnAttachListener owner, View view, InputMethodManager inputMethodManager) {
		this.owner = owner;
		this.view = view;
		this.inputMethodManager = inputMethodManager;
	}

	@Override
	public final void run() {
		view.requestFocus();
		inputMethodManager
				.showSoftInput(view, 0);
	}
}
