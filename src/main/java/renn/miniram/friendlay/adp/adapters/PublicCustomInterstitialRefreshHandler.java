package renn.miniram.friendlay.adp.adapters;

import android.os.Handler;
import android.os.Message;

/** A video interstitial (shown later by the video page) is ready as soon as it is parsed. */
final class PublicCustomInterstitialRefreshHandler extends Handler {
	private final PublicCustomInterstitialAdapter adapter;

	PublicCustomInterstitialRefreshHandler(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		adapter.onRequestSuccess();
	}
}
