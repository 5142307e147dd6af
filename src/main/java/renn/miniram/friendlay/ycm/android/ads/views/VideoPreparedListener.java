/*
 * Starts playback once the video is prepared, hides the cache view, and resumes from any position
 * saved in mSeek.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.media.MediaPlayer;
import android.view.View;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	
	private AdVideoDialogPlayer player;
	
	VideoPreparedListener(AdVideoDialogPlayer player){
		this.player = player;	
	}
	
	@Override
	public final void onPrepared(MediaPlayer mediaplayer) {
		if (player.mediaPlayer != null) {
			final int vWidth = player.mediaPlayer.getVideoWidth();
			final int vHeight = player.mediaPlayer.getVideoHeight();
			// A zero width or height, as for audio-only media or a video size not yet known,
			// leaves playback unstarted.
			if (vHeight != 0 && vWidth != 0) {
				LogUtil.addLog("开始播放 mSeek = "+player.mSeek);
				mediaplayer.start();
				player.cacheView.setVisibility(View.GONE);
		
				if (player.mSeek > 0) {
					mediaplayer.seekTo(player.mSeek);
				}
			}
		}
	}
}
