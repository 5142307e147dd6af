/*
 * Single callback for the moment an interstitial has been shown.
 */
package renn.miniram.friendlay.itl;

public interface FriendlayInterstitialShowListener {

	public void onInterstitialShowed();
	
}
