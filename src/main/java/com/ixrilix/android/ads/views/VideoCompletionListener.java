package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;

/** Closes the player when the video has ended. */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoPlayerDialog dialog;

	VideoCompletionListener(VideoPlayerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		dialog.dismiss();
	}
}
