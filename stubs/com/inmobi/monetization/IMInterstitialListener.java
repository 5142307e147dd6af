// Stand-in for the InMobi SDK's interstitial listener (outside code, not in the tree).
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
	void onShowInterstitialScreen(IMInterstitial ad);
	void onInterstitialLoaded(IMInterstitial ad);
	void onInterstitialInteraction(IMInterstitial ad, Map<String, String> params);
	void onLeaveApplication(IMInterstitial ad);
	void onInterstitialFailed(IMInterstitial ad, IMErrorCode code);
	void onDismissInterstitialScreen(IMInterstitial ad);
}
