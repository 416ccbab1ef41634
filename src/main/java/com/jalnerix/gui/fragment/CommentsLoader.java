/*
 * Loads the comments of one hotspot on a loader background thread. loadInBackground posts a JSON
 * request with the hotspot id to the app's Volley queue, then blocks on the future until the reply
 * comes or ten seconds pass. The reply's code and any error text are written to static fields of
 * CommentsFragment, which the constructor first resets to 0 and an empty string, so the fragment
 * can read them after each load. Parsed comments are cached in comments and delivered again when
 * the loader restarts. A fresh fetch is forced when content changed, when nothing is cached or
 * when the configuration changed.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.JalneRixApplication;
import com.jalnerix.common.HandlerMessages;
import com.jalnerix.model.HotspotRecord;
import com.android.volley.toolbox.RequestFuture;
import com.jalnerix.ui.InterestingConfigChanges;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

final class CommentsLoader extends AsyncTaskLoader<List<HotspotRecord>> {

	private List<HotspotRecord> comments;

	/**
	 * Remembers the last resource configuration; onStartLoading forces a reload when
	 * applyNewConfig reports a change.
	 */
	final InterestingConfigChanges configChanges   = new InterestingConfigChanges();

	private int hotspotId;

	/**
	 * Runs on the thread that built the loader and receives failures from the background fetch;
	 * code 2 carries the exception.
	 */
	private Handler handler = new CommentsLoaderHandler(this);

	public CommentsLoader(Context context, int hotspotId) {
		super(context);
		CommentsFragment.state = 0;
		CommentsFragment.errorMessage = "";
		this.hotspotId = hotspotId;
	}

	private List<HotspotRecord> loadComments() {
		ArrayList<HotspotRecord> result = new ArrayList<HotspotRecord>();
		try {
			RequestFuture future = RequestFuture.newFuture();
			JSONObject request = new JSONObject();
			request.put("hotspotid", this.hotspotId);
			CommentsRequest commentsRequest = new CommentsRequest(this,
					ApiEndpoints.COMMENTS_URL, request,
					future, future);
			JalneRixApplication.getInstance().addToRequestQueue(
					commentsRequest);
			// Blocking is possible because this runs off the main thread. A timeout or Volley
			// error throws into the catch, and the method then returns an empty list.
			JSONObject response = (JSONObject) future.get(
					10L, TimeUnit.SECONDS);
			if (response != null) {
				CommentsFragment.state = response.getInt("responsecode");
				// Code 1 means a comments array follows. Code 2 stores responsetext as the error
				// message. With any other code only the state is set and the list stays empty.
				if (CommentsFragment.state == 1) {
					JSONArray commentsArray = response
							.getJSONArray("comments");
					if (commentsArray != null) {
						int i = commentsArray.length();
						// Returns once every element is read. If a field is missing, getters throw
						// partway through, and the catch leads to returning the comments parsed
						// before that point.
						for (int j = 0;; j++) {
							if (j >= i)
								return result;
							JSONObject comment = commentsArray
									.getJSONObject(j);
							long commentId = comment.getLong("commentid");
							String content = comment.getString("content");
							String username = comment.getString("username");
							String commentTime = comment
									.getString("commenttime");
							int userId = comment.getInt("userid");
							String avatar = comment.getString("avatar");
							result.add(new HotspotRecord(commentId, content,
									username, avatar, userId, commentTime));
						}
					}
				} else {
					if (CommentsFragment.state == 2)
						CommentsFragment.errorMessage = response.getString("responsetext");
				}
			}
		} catch (Exception e) {
			// Hands code 2 and the exception to the handler, whose case 2 shows a network error.
			HandlerMessages.sendMessageWithObject(this.handler, 2, e);
		}
		return result;
	}

	private void deliverComments(List<HotspotRecord> list) {
		isReset();
		comments = list;
		if (!isStarted())
			return;
		super.deliverResult(list);
	}

	@Override
	public void deliverResult(List<HotspotRecord> list) {
		this.deliverComments(list);
	}

	@Override
	public List<HotspotRecord> loadInBackground() {
		return this.loadComments();
	}

	@Override
	protected void onReset() {
		super.onReset();
		cancelLoad();
		if (this.comments != null)
			this.comments = null;
	}

	@Override
	protected void onStartLoading() {
		// Reports a content change at every start, so cached comments are delivered at once and a
		// new fetch still follows.
		super.onContentChanged();
		if (comments != null)
			this.deliverComments(comments);

		boolean configChange = this.configChanges.applyNewConfig(getContext().getResources());
		if (takeContentChanged() || comments == null || configChange)
			forceLoad();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}
}
