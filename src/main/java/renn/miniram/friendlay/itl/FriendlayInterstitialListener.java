/*
 * Callbacks for an interstitial host. The host supplies an adapter class for a custom platform and
 * an optional view, answers two yes/no queries, and is told of clicks, shows and closes.
 */
package renn.miniram.friendlay.itl;

import android.view.View;

import renn.miniram.friendlay.adapter.FriendlayCustomEventPlatformEnum;

public interface FriendlayInterstitialListener {

	Class getCustomEvemtPlatformAdapterClass(FriendlayCustomEventPlatformEnum friendlayCustomEventPlatformEnum);
	
	void onInterstitialClickAd(String appKey);
	
	void onInterstitialRealClickAd(String appKey);
	
	void onInterstitialCloseAd(boolean isExpress);
	
	void onShowInterstitialScreen(String appKey);
	
	boolean onInterstitialStaleDated(String appKey);
	
	View onInterstitialGetView();
	
	boolean onInterstitialClickCloseButton();
	
}
