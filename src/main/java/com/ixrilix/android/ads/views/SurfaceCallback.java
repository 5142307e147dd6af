/*
 * Ties the video dialog's playback to its SurfaceView. Playback starts once a drawing surface
 * exists, and stops when the surface goes away, keeping the position reached.
 */
package com.ixrilix.android.ads.views;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback{

	
	final VideoPlayerDialog owner;
SurfaceCallback(VideoPlayerDialog videoPlayDialog) {
	owner = videoPlayDialog;
}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The isPlaying check keeps a recreated surface from restarting a player that is already
		// running.
		if (owner.mediaPlayer != null && !owner.mediaPlayer.isPlaying()) {
			owner.playVideo(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (owner.mediaPlayer != null && owner.mediaPlayer.isPlaying()) {
			owner.savedPosition = owner.mediaPlayer.getCurrentPosition();
			owner.mediaPlayer.stop();
		}
	}

}
