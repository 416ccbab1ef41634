/*
 * Shows an ArrowLoadingView with its progress bar turned on, in a transparent dialog that outside
 * taps cannot close. Callers close it with dismissLoading.
 */
package com.jalnerix.gui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.jalnerix.R;
import com.jalnerix.ui.ArrowLoadingView;

/**
 * 箭头加载对话框
 */
public final class ArrowLoadingDialog extends Dialog {

	/** 加载视图 */
	private ArrowLoadingView loadingView;

	public ArrowLoadingDialog(final Context context) {
		super(context, R.style.TransparentDialog);
		setContentView(R.layout.arrowloadingdialoglayout);

		loadingView = (ArrowLoadingView) findViewById(R.id.arrowLoadingView);
		setCanceledOnTouchOutside(false);

		// Sets the window animation to the still resource for showing and hiding.
		getWindow().getAttributes().windowAnimations = R.anim.still;

		loadingView.setProgressBar(true);
	}

	/** 取消显示对话框 */
	public final void dismissLoading() {
		dismiss();
	}

}
