package com.jalnerix.gui.fragment;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.jalnerix.state.LogStore;
import com.jalnerix.ui.InterestingConfigChanges;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the log list off the UI thread and keeps the last result, so a restarted loader can show
 * it again while a new load runs.
 */
final class LogLoader extends AsyncTaskLoader<List> {
    private List cachedResult;
    final InterestingConfigChanges configChanges = new InterestingConfigChanges();

    private int type = 0;

    public LogLoader(Context context, int type) {
        // Holding the application context keeps the loader from retaining an activity across
        // configuration changes.
        super(context.getApplicationContext());
        this.type = type;
    }

    @Override
    public List loadInBackground() {
        List entries;
        // With no log manager the result is an empty list, never null. The manager is read once,
        // as the fragment's onDestroy may clear it meanwhile.
        LogStore logManager = JalneRixLogFragment.wifiLogManager;
        if (null != logManager) {
            logManager.load();
            entries = logManager.getLogs();
        } else {
            entries = new ArrayList();
        }

        return entries;
    }

    /* Runs on the UI thread */
    @Override
    public void deliverResult(List data) {
        setResult(data);
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // Every start requests a reload through onContentChanged, so any cached result shown below
        // is always followed by fresh data.
        onContentChanged();
        if (cachedResult != null) {
            // Cached data is delivered at once so the list is not blank while the new load runs.
            setResult(cachedResult);
        }

        // Evaluated before the condition so it runs on every start rather than being
        // short-circuited.
        boolean configChange = configChanges.applyNewConfig(getContext().getResources());
        if (takeContentChanged() || cachedResult == null || configChange) {
            // If something has changed OR we have no data, force a load.
            // The force load happens in loadInBackground.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if one exists.
        cancelLoad();
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        super.onReset();
        cancelLoad();
        if (cachedResult != null) {
            List oldResult = cachedResult;
            // Reset drops the cache, so the next start has nothing to redeliver.
            cachedResult = null;
        }
    }

    /**
     * Updates the result for this Loader.  Deliver it to the client if the Loader is started
     */
    private void setResult(List data) {
        if (isReset()) {
            // An old result has no resources to release.
        }
        /**
         * Saves the current data to send to the client and in case you have to re-deliver it.
         */
        cachedResult = data;

        /**
         * If the Loader is in a started state, deliver the results to the client.
         *
         */

        if (isStarted()) {
            // Delivered only while started; a stopped loader still caches the data for the next
            // start.
            super.deliverResult(data);
        }
    }
}
