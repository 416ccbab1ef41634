/*
 * On any broadcast, shows the discovery fragment's progress bar and empties the wrapped feed
 * adapter when one is set, then has the fragment reload the feed.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalnerix.adapter.FeedAdapter;

final class DiscoveryReceiver extends BroadcastReceiver
{
  final DiscoveryFragment fragment;

  DiscoveryReceiver(DiscoveryFragment fragment) {
    this.fragment = fragment;
  }
  
  public final void onReceive(Context context, Intent intent)
  {
    this.fragment.progressBar.setVisibility(View.VISIBLE);
    
    // The wrapper may hold no adapter yet; in that case only the reload runs.
    if (this.fragment.feedAdapter.getWrappedAdapter() != null)
    {
      FeedAdapter adapter = (FeedAdapter)this.fragment.feedAdapter.getWrappedAdapter();
      adapter.clearItems();
    }

    this.fragment.reloadFeed();
  }
}
