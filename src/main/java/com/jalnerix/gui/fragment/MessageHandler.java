/*
 * Turns message codes into feedback for a MessagesLoader's context: what 1 shows a system-time
 * toast, what 2 needs an Exception in msg.obj for the network-error display, and other codes do
 * nothing.
 */
package com.jalnerix.gui.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.gui.BestToast;
import com.jalnerix.util.WebApi;

final class MessageHandler extends Handler {
	final MessagesLoader fragment;

	MessageHandler(MessagesLoader fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				BestToast.showToast(fragment.getContext(), R.string.system_time_error, Toast.LENGTH_SHORT);
				break;
			case 2:
				WebApi
						.showNetworkError(fragment.getContext(), (Exception) msg.obj);
				break;
			default:
				break;
		}
	}
}
