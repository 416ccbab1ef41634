/*
 * Forwards MediaPlayer completion to the activity's onPlaybackComplete. onError returns false,
 * which marks the error unhandled, so the player goes on to call onCompletion as well.
 */
package com.jalnerix.gui;

import android.media.MediaPlayer;

final class PlaybackListener implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	final BrowserActivity activity;

	private PlaybackListener(BrowserActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; it only gives callers a constructor separate from the private
	 * one.
	 */
	PlaybackListener(BrowserActivity activity, byte marker) {
		this(activity);
	}

	public final boolean onError(MediaPlayer player, int what,
			int extra) {
		return false;
	}

	public final void onCompletion(MediaPlayer player) {
		activity.onPlaybackComplete();
	}
}
