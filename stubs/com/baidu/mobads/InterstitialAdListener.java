// Stand-in for the Baidu ads SDK's interstitial listener (outside code, not in the tree).
package com.baidu.mobads;

public interface InterstitialAdListener {
	void onAdClick(InterstitialAd ad);
	void onAdDismissed();
	void onAdFailed(String message);
	void onAdPresent();
	void onAdReady();
}
