/*
 * Ties playback to the lifetime of the video surface.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.view.SurfaceHolder;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {
	
	private AdVideoDialogPlayer player;
	
	VideoSurfaceCallback(AdVideoDialogPlayer player){
		this.player = player;
	}

	@Override
	public final void surfaceChanged(final SurfaceHolder holder,
			final int format, final int width, final int height) {

	}

	@Override
	public final void surfaceCreated(final SurfaceHolder holder) {
		if (player.mediaPlayer != null && !player.mediaPlayer.isPlaying()) {
		
			// Playback begins on the new surface through play, and the prepared listener then
			// resumes from mSeek.
			player.play(holder);
		}
	}

	@Override
	public final void surfaceDestroyed(final SurfaceHolder holder) {
		if (player.mediaPlayer != null && player.mediaPlayer.isPlaying()) {
			// The position is saved before stop so that a surface created later can continue from
			// the same point.
			player.mSeek = player.mediaPlayer.getCurrentPosition();
			player.mediaPlayer.stop();
		}
	}
}
