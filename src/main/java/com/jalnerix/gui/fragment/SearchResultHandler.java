/*
 * Shows search errors on the looper of the thread that created it. Code 1 shows a system-time
 * toast, code 2 a network error for the Exception in obj, and other codes are ignored.
 */
package com.jalnerix.gui.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.gui.BestToast;
import com.jalnerix.util.WebApi;

final class SearchResultHandler extends Handler {
    SearchResultHandler(SearchResultLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            case 1:
                BestToast.showToast(this.loader.getContext(), R.string.system_time_error, Toast.LENGTH_SHORT);
                break;
            case 2:
                WebApi.showNetworkError(this.loader.getContext(), (Exception)message.obj);
        }

    }

    final SearchResultLoader loader;
}
