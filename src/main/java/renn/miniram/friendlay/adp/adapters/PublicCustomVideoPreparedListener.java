package renn.miniram.friendlay.adp.adapters;

import android.media.MediaPlayer;

/** The video ad is ready once the player has prepared it. */
final class PublicCustomVideoPreparedListener implements MediaPlayer.OnPreparedListener {
	private final PublicCustomInterstitialAdapter adapter;

	PublicCustomVideoPreparedListener(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		adapter.onRequestSuccess();
	}
}
