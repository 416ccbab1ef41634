/*
 * Receives the root view of a feed row that FeedAdapter saw tapped.
 */
package com.jalnerix.adapter;

import android.view.View;

public interface FeedItemClickListener {
    void onFeedItemClick(View v);
}
