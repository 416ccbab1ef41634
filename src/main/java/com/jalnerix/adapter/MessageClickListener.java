/*
 * Opens the message's link in BrowserActivity, passing it under Constants.EXTRA_URL.
 */
package com.jalnerix.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.jalnerix.Constants;
import com.jalnerix.gui.BrowserActivity;
import com.jalnerix.model.MessageItem;

final class MessageClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    private final MessageItem item;

    MessageClickListener(MessageAdapter adapter, MessageItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        try {
            Intent mIntent = new Intent(adapter.context, BrowserActivity.class);
            // The adapter holds the application context, and starting an activity from a
            // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra(Constants.EXTRA_URL, item.getLink());
            adapter.context.startActivity(mIntent);
        } catch (Exception x) {
            // Any failure while building or starting the intent is logged, and the tap has no
            // other effect.
            Log.e("xx", "xx", x);
        }
    }
}
