package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

/** Closes the player when the video cannot be played. */
class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoPlayerDialog dialog;

	VideoErrorListener(VideoPlayerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		LogUtil.addLog("VideoPlayerDialog onError");
		dialog.dismiss();
		return true;
	}
}
