/*
 * Helpers that post a Message to a Handler with a what code and an int, an object or nothing; a
 * null handler makes each call do nothing.
 */
package com.jalnerix.common;

import android.os.Handler;
import android.os.Message;

public final class HandlerMessages
{
	  public static void sendMessageWithArg(Handler handler, int what, int arg)
	  {
		  if (handler != null)
		  {
			  // obtainMessage takes a Message from the shared pool already targeted at this
			  // handler.
			  Message msg = handler.obtainMessage(what);
			  msg.arg1 = arg;
			  handler.sendMessage(msg);
		  }
	  }

	  public static void sendMessageWithObject(Handler handler, int what, Object obj)
	  {
		  if (handler != null)
		  {
			  Message msg = handler.obtainMessage(what);
			  msg.obj = obj;
			  handler.sendMessage(msg);
		  }
	  }

	  public static void sendEmptyMessage(Handler handler, int what)
	  {
		  if (handler != null)
		  {
			  handler.sendEmptyMessage(what);
		  }
	  }
}
