/*
 * On the first global layout of the fragment's grid, removes itself and starts IntroActivity for a
 * result with request code 100. Removing first stops later layout passes from launching it again.
 * Below API 16, the older removal method is used.
 */
package com.jalnerix.gui.fragment;

import android.content.Intent;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.jalnerix.gui.IntroActivity;

class ToolsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ToolsFragment fragment;
	
	ToolsLayoutListener(ToolsFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onGlobalLayout() {
		if (Build.VERSION.SDK_INT < 16) {
			fragment.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			fragment.gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		
		Intent intent = new Intent(fragment.getContext(), IntroActivity.class);
		fragment.getActivity().startActivityForResult(intent, 100);
	}
}
