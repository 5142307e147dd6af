/*
 * Receives buffering progress from the video player's MediaPlayer and takes no action on it.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.media.MediaPlayer;

final class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

	VideoBufferingListener(AdVideoDialogPlayer player){
		
	}
	
	@Override
	public final void onBufferingUpdate(MediaPlayer mediaplayer, int i) {

	}
}
