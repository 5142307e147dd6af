package renn.miniram.friendlay.adp.adapters;

import android.media.MediaPlayer;

/** A player error drops the video view: a request not yet answered fails, a playing ad closes. */
final class PublicCustomVideoErrorListener implements MediaPlayer.OnErrorListener {
	private final PublicCustomInterstitialAdapter adapter;

	PublicCustomVideoErrorListener(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		PublicCustomInterstitialAdapter.clearVideoView(adapter, null);
		if (adapter.videoStarted) {
			PublicCustomInterstitialAdapter.clearVideoStarted(adapter, false);
			adapter.notifyClosed();
		} else {
			adapter.sendInterstitialRequestResult(false);
		}
		return true;
	}
}
