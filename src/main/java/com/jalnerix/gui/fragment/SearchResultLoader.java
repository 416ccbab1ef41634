/*
 * Fetches one page of search results in the background and turns each returned marker into a Feed.
 * queryPage posts the page number and key, waits on the loader thread for the reply and records
 * the total page count in SearchFragment.maxPage. Failures reach the UI through
 * SearchResultHandler. The lifecycle methods cache the last list, hand it back on start, cancel on
 * stop and drop it on reset.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.JalneRixApplication;
import com.jalnerix.model.Feed;
import com.android.volley.toolbox.RequestFuture;
import com.jalnerix.ui.InterestingConfigChanges;
import com.jalnerix.util.WifiUtils;
import com.jalnerix.common.HandlerMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

final class SearchResultLoader extends AsyncTaskLoader {
    private List cachedResult;
    final InterestingConfigChanges configChanges;
    private Handler handler;
    private int page;
    private String key;

    @Override
    public final void deliverResult(Object result) {
        this.deliverResultInternal((List)result);
    }

    @Override
    public final Object loadInBackground() {
        return this.queryPage();
    }

    public SearchResultLoader(Context context, int page, String key) {
        super(context);
        this.configChanges = new InterestingConfigChanges();
        // A no-argument Handler binds to the constructing thread's looper, so the error toasts run
        // there while queryPage posts from the worker thread.
        this.handler = new SearchResultHandler(this);
        this.page = page;
        this.key = key;
    }

    private List queryPage() {
        ArrayList results = new ArrayList();

        try {
            RequestFuture future = RequestFuture.newFuture();
            JSONObject body = new JSONObject();
            body.put("page", this.page);
            body.put("key", this.key);
            // The future is both the success and the error listener, so the get below receives
            // either the JSON reply or the failure, which is thrown as an exception.
            SearchRequest request = new SearchRequest(this, ApiEndpoints.SEARCH_URL, body, future, future);
            JalneRixApplication.getInstance().addToRequestQueue(request);
            // Blocks the worker thread for at most 10 seconds, and a timeout throws into the catch
            // below.
            JSONObject response = (JSONObject)future.get(10L, TimeUnit.SECONDS);
            // A responsecode other than 1 yields an empty list with no error message.
            if(response != null && response.getInt("responsecode") == 1) {
                SearchFragment.maxPage = response.getInt("totalpage");
                JSONArray markers = response.getJSONArray("markers");
                if(markers != null) {
                    int count = markers.length();

                    for(int i = 0; i < count; ++i) {
                        JSONObject marker = markers.getJSONObject(i);
                        long uid = marker.getLong("uid");
                        String ssid = marker.getString("ssid");
                        String bssid = marker.getString("bssid");
                        String name = marker.getString("name");
                        String summary = marker.getString("summary");
                        int category = marker.getInt("category");
                        int mapUpdate = marker.getInt("mapupdate");
                        String mapImage = marker.getString("mapimage");
                        // The update counter is appended after "?#", so "a.png" with mapupdate 7
                        // becomes "a.png?#7".
                        String mapImageUrl = mapImage + "?#" + mapUpdate;
                        String pageUri = marker.getString("pageuri");
                        String pageUrl = pageUri + "&lang=" + WifiUtils.getLocaleCode();
                        int hotspotType = marker.getInt("hotspottype");
                        Feed entry = new Feed(uid, name, summary, "", mapImageUrl, ssid, bssid, null, hotspotType, 0, 0, pageUrl, "");
                        entry.setCategory(category);
                        results.add(entry);
                    }
                }
            }
        } catch (Exception e) {
            // A missing key or wrong type in any marker also lands here, and markers converted
            // before it stay in the returned list.
            HandlerMessages.sendMessageWithObject(this.handler, 2, e);
        }

        return results;
    }

    private void deliverResultInternal(List result) {
        this.isReset();
        this.cachedResult = result;
        // While stopped, the list is only cached and is handed on at the next start.
        if(this.isStarted()) {
            super.deliverResult(result);
        }

    }

    @Override
    protected final void onStartLoading() {
        this.onContentChanged();
        if(this.cachedResult != null) {
            this.deliverResultInternal(this.cachedResult);
        }

        boolean configChanged = this.configChanges.applyNewConfig(this.getContext().getResources());
        if(this.takeContentChanged() || this.cachedResult == null || configChanged) {
            this.forceLoad();
        }

    }

    @Override
    protected final void onStopLoading() {
        this.cancelLoad();
    }

    @Override
    protected final void onReset() {
        super.onReset();
        this.cancelLoad();
        if(this.cachedResult != null) {
            this.cachedResult = null;
        }

    }
}
