package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;
import android.view.View;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

/** Starts the prepared video where it stood, and hides the buffering notice. */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoPlayerDialog dialog;

	VideoPreparedListener(VideoPlayerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		if (dialog.mediaPlayer != null && dialog.mediaPlayer.getVideoHeight() != 0 && dialog.mediaPlayer.getVideoWidth() != 0) {
			LogUtil.addLog("开始播放 mSeek = " + dialog.savedPosition);
			player.start();
			dialog.bufferingText.setVisibility(View.GONE);
			if (dialog.savedPosition > 0) {
				player.seekTo(dialog.savedPosition);
			}
		}
	}
}
