/*
 * Turns numbered messages from the feed loader's background work into user feedback on the
 * handler's thread: code 1 shows a system-time error toast, and code 2 passes the exception
 * carried in the message to the shared network-error display.
 */
package com.jalnerix.gui.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.gui.BestToast;
import com.jalnerix.util.WebApi;

final class FeedListHandler extends Handler
{
	final FeedListLoader2 loader;
	
	FeedListHandler(FeedListLoader2 paramFeedListLoader)
	{
		loader = paramFeedListLoader;
	}
	
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			BestToast.showToast(loader.getContext(), R.string.system_time_error, Toast.LENGTH_SHORT);
			break;
		case 2:
			WebApi.showNetworkError(loader.getContext(), (Exception) msg.obj);
			break;
		}
	}
}
