/*
 * Opens the comment screen for one Feed: each click puts the item's hotspot id into a Bundle under
 * "hotspotid" and starts WiFiToolsActivity with the "comment" key from the adapter's application
 * context.
 */
package com.jalnerix.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.model.Feed;

final class FeedCommentClickListener implements View.OnClickListener {
    final FeedAdapter adapter;
    private final Feed feedItem;

    FeedCommentClickListener(FeedAdapter adapter, Feed feedItem) {
        this.adapter = adapter;
        this.feedItem = feedItem;
    }

    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        b.putInt("hotspotid", (int) feedItem.getHotspotId());
        WiFiToolsActivity.startWithExtras((Context) adapter.context, "comment", b);
    }
}
