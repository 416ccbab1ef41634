package com.jalnerix.gui;

import android.media.MediaPlayer;

final class PlaybackListener implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	final BrowserActivity activity;

	private PlaybackListener(BrowserActivity activity) {
		this.activity = activity;
	}

	PlaybackListener(BrowserActivity activity, byte marker) {
		this(activity);
	}

	public final boolean onError(MediaPlayer paramMediaPlayer, int paramInt1,
			int paramInt2) {
		return false;
	}

	public final void onCompletion(MediaPlayer paramMediaPlayer) {
		activity.onPlaybackComplete();
	}
}
