/*
 * Loads the app list for TrafficFragment in the background through its static loadApps. The result
 * is cached and delivered again on each start before a fresh load is requested. A
 * PackageIntentReceiver is created on the first start, then unregistered and released on reset.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.jalnerix.ui.InterestingConfigChanges;

import java.util.List;

final class TrafficAppsLoader extends AsyncTaskLoader {

  final InterestingConfigChanges configChanges = new InterestingConfigChanges();
  private int type = 0;

  private List wifis;
  /**
   * Built with this loader on the first start and unregistered in onReset; null means none is
   * held.
   */
  private TrafficFragment.PackageIntentReceiver receiver;

  @Override public final void deliverResult(Object o) {
    deliverApps((List) o);
  }

  @Override public final Object loadInBackground() {
    return TrafficFragment.loadApps();
  }

  public TrafficAppsLoader(Context context, int type) {
    // Keeps the application context, which onReset also uses to unregister the receiver.
    super(context.getApplicationContext());
    this.type = type;
  }

  private void deliverApps(List wifis) {
    isReset();
    this.wifis = wifis;

    if (isStarted()) {
      // If the Loader is currently started, we can immediately
      // deliver its results.
      super.deliverResult(wifis);
    }
  }

  @Override protected final void onStartLoading() {
    onContentChanged();
    if (wifis != null) {
      deliverApps(wifis);
    }
    if (receiver == null) {
      receiver = new TrafficFragment.PackageIntentReceiver(this);
    }
    boolean configChange = configChanges.applyNewConfig(getContext().getResources());
    if (takeContentChanged() || wifis == null || configChange) {
      forceLoad();
    }
  }

  @Override protected final void onStopLoading() {
    cancelLoad();
  }

  @Override protected final void onReset() {
    super.onReset();
    cancelLoad();
    if (wifis != null) {
      wifis = null;
    }
    if (receiver != null) {
      // Unregistered before being cleared, so the next start builds a new receiver.
      getContext().unregisterReceiver(receiver);
      receiver = null;
    }
  }
}
