/*
 * Linear layout manager for the discovery list. It always asks RecyclerView for 300 pixels of
 * extra layout space, so items are laid out that far beyond the visible area.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

final class DiscoveryLayoutManager extends LinearLayoutManager
{

  final DiscoveryFragment fragment;

  DiscoveryLayoutManager(DiscoveryFragment fragment, Context context) {
    super(context);
    this.fragment = fragment;
  }

  protected final int getExtraLayoutSpace(RecyclerView.State state)
  {
    return 300;
  }
}
