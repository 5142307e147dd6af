/*
 * Closes the video dialog on any MediaPlayer error. Returning true marks the error as handled, so
 * MediaPlayer does not follow it with a completion callback.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.media.MediaPlayer;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	
	private AdVideoDialogPlayer player;
	
	VideoErrorListener(AdVideoDialogPlayer player){
		this.player = player;
	}
	

	@Override
	public final boolean onError(MediaPlayer mediaplayer, int i, int j) {
		LogUtil.addLog("AdVideoDialogPlayer onError");
		player.dismiss();
		return true;
	}
}
