package renn.miniram.friendlay.adp.adapters;

import android.text.TextUtils;

import renn.miniram.friendlay.util.L;

/**
 * Requests the S2s interstitial off the UI thread: posts to the ad URL and parses the XML answer.
 * No ad fails the request; a video ad is handed to the adapter's handler, any other ad is shown
 * through showApiAd.
 */
final class ItlS2sRequestTask implements Runnable {
	private final FriendlayItlAdapter adapter;

	ItlS2sRequestTask(FriendlayItlAdapter adapter, byte ignored) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		String url = adapter.getAdRequestUrl();
		String xml = TextUtils.isEmpty(url) ? null : adapter.postRequest(url);
		adapter.s2sEntity = null;
		try {
			if (!TextUtils.isEmpty(xml)) {
				adapter.s2sEntity = adapter.parseS2sXml(xml);
			}
		} catch (Exception e) {
			L.e("Friendlay SDK", "s2s parseS2sXml err:" + e);
		}
		if (adapter.s2sEntity == null) {
			adapter.sendInterstitialRequestResult(false);
		} else if (adapter.s2sEntity.getVideoType() == 8) {
			adapter.handler.sendEmptyMessage(0);
		} else {
			FriendlayItlAdapter.showApiAd(adapter);
		}
	}
}
