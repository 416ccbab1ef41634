/*
 * Hides the soft keyboard only once the EditText is attached to a window, because a detached view
 * has no window token. On attach, it posts a HideKeyboardRunnable to the view's queue and
 * unregisters itself, so it fires at most once. A detach that comes before any attach also
 * unregisters it.
 */
package com.jalnerix.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideKeyboardOnAttachListener implements View.OnAttachStateChangeListener {
	private final EditText editText;
	private final InputMethodManager inputMethodManager;

	HideKeyboardOnAttachListener(EditText editText, InputMethodManager inputMethodManager) {
		this.editText = editText;
		this.inputMethodManager = inputMethodManager;
	}

	@Override
	public final void onViewAttachedToWindow(View v) {
		editText.post(new HideKeyboardRunnable(this, editText, inputMethodManager));
		editText.removeOnAttachStateChangeListener(this);
	}

	@Override
	public final void onViewDetachedFromWindow(View v) {
		editText.removeOnAttachStateChangeListener(this);
	}
}
