/*
 * Closes the video dialog player as soon as playback reaches its end, logging the completion
 * first.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.media.MediaPlayer;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	
	private AdVideoDialogPlayer player;
	
	VideoCompletionListener(AdVideoDialogPlayer player){
		this.player = player;
	}

	@Override
	public final void onCompletion(final MediaPlayer mediaplayer) {
		LogUtil.addLog("onCompletion");
		player.dismiss();
	}
}
