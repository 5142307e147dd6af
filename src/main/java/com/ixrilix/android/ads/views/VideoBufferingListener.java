package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;

/** Buffering progress needs no action: the buffering notice stays until the video starts. */
class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	VideoBufferingListener(VideoPlayerDialog dialog) {
	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int percent) {
	}
}
