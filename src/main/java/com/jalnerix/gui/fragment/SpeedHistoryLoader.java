/*
 * Loads the stored speed-test records from the speed.jalnerix file on a background thread, through
 * SpeedTestFragment.loadRecords. The list is cached, delivered again on each start before a fresh
 * read is requested, and cleared on reset.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.jalnerix.ui.InterestingConfigChanges;

import java.util.List;

final class SpeedHistoryLoader extends AsyncTaskLoader {

  final InterestingConfigChanges configChanges = new InterestingConfigChanges();
  private int type = 0;

  /**
   * Last delivered records; null until the first load finishes or after a reset.
   */
  private List history;

  @Override public final void deliverResult(Object o) {
    deliverHistory((List) o);
  }

  @Override public final Object loadInBackground() {
      return SpeedTestFragment.loadRecords("speed.jalnerix", getContext());
  }

  public SpeedHistoryLoader(Context context, int type) {
    super(context.getApplicationContext());
    this.type = type;
  }

  private void deliverHistory(List wifiPages) {
    isReset();
    history = wifiPages;
    if (isStarted()) {
      super.deliverResult(wifiPages);
    }
  }

  @Override protected final void onStartLoading() {
    onContentChanged();
    if (history != null) {
      deliverHistory(history);
    }
    boolean configChange = configChanges.applyNewConfig(getContext().getResources());
    // A reload also follows a relevant configuration change or a missing cache.
    if (takeContentChanged() || history == null || configChange) {
      forceLoad();
    }
  }

  @Override protected final void onStopLoading() {
    cancelLoad();
  }

  /**
   * Reset cancels a running read and drops the cache.
   */
  @Override protected final void onReset() {
    super.onReset();
    cancelLoad();
    if (history != null) {
      history = null;
    }
  }
}
