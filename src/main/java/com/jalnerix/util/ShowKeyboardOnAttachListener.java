/*
 * Waits until the view is attached to a window before showing the soft keyboard. On attach, it
 * posts a ShowKeyboardRunnable and unregisters itself, so it fires once. A detach that comes first
 * also unregisters it, and the keyboard is never shown.
 */
package com.jalnerix.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardOnAttachListener implements View.OnAttachStateChangeListener {
	private final View view;
	private final InputMethodManager inputMethodManager;

	ShowKeyboardOnAttachListener(View view, InputMethodManager inputMethodManager) {
		this.view = view;
		this.inputMethodManager = inputMethodManager;
	}

	@Override
	public final void onViewAttachedToWindow(View v) {
		view.post(new ShowKeyboardRunnable(this, view, inputMethodManager));
		view.removeOnAttachStateChangeListener(this);
	}

	@Override
	public final void onViewDetachedFromWindow(View v) {
		view.removeOnAttachStateChangeListener(this);
	}
}
