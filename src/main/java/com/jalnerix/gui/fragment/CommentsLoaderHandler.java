/*
 * Shows, on its own thread, the problems the comments loader reports. Code 2 shows a network error
 * for the attached exception. Code 1 leaves the switch and shows a short system-time-error toast.
 * Other codes are ignored.
 */
package com.jalnerix.gui.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.gui.BestToast;
import com.jalnerix.util.WebApi;

final class CommentsLoaderHandler extends Handler
{
  final CommentsLoader loader;

  CommentsLoaderHandler(CommentsLoader loader)
  {
    this.loader = loader;
  }

  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return;
    case 2:
      WebApi.showNetworkError(loader.getContext(), (Exception)message.obj);
      return;
    case 1:
    }
    BestToast.showToast(loader.getContext(), R.string.system_time_error, Toast.LENGTH_SHORT);
  }
}
