/*
 * Connects rich-media web view callbacks to the interstitial adapter. Success and failure become
 * request results, and the default close closes the interstitial. The other events are only
 * logged, and every boolean callback returns false.
 */
package renn.miniram.friendlay.adp.adapters;

import renn.miniram.friendlay.mriad.view.FriendlayRMWebView;
import renn.miniram.friendlay.util.L;

final class RmViewListener implements
		FriendlayRMWebView.FriendlayRmViewListener {
	private FriendlayItlAdapter adapter;

	RmViewListener(FriendlayItlAdapter adapt) {
		this.adapter = adapt;
	}

	/**
	 * Requests coming from the web view are only logged; nothing is dispatched to the adapter.
	 */
	public final void handleRequest(String request) {
		L.d("AdsMOGO SDK", "s2s Rm mogo handleRequest");
	}

	public final void onAdFailure() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onAdFailure");
		// A failed rich-media load is reported as a failed interstitial request.
		adapter.sendInterstitialRequestResult(false);
	}

	public final void onAdStart() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onAdStart");
	}

	public final void onAdStop() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onAdStop");
	}

	public final void onAdSucceed() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onAdSucceed");
		adapter.sendInterstitialRequestResult(true);
	}

	public final boolean onDefaultClose() {
		// Closing goes through the adapter so the interstitial is torn down there, not only hidden
		// in the view.
		adapter.closeInterstitialAD();
		return false;
	}

	public final boolean onExpand() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onExpand");
		return false;
	}

	public final boolean onExpandClose() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onExpandClose");
		return false;
	}

	public final boolean onResize() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onResize");
		return false;
	}

	public final boolean onResizeClose() {
		L.d("AdsMOGO SDK", "s2s Rm mogo onResizeClose");
		return false;
	}

}
