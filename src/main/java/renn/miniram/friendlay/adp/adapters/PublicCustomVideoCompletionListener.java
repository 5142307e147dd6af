package renn.miniram.friendlay.adp.adapters;

import android.media.MediaPlayer;

/** The video ad has played to its end: the play end is reported and the ad closes. */
final class PublicCustomVideoCompletionListener implements MediaPlayer.OnCompletionListener {
	private final PublicCustomInterstitialAdapter adapter;

	PublicCustomVideoCompletionListener(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		PublicCustomInterstitialAdapter.clearVideoStarted(adapter, false);
		adapter.onInterstitialVideoEndSendResult();
		adapter.notifyClosed();
	}
}
