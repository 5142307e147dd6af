/*
 * Single callback reporting an on or off state change as a boolean.
 */
package renn.miniram.friendlay.itl;

public interface FriendlayInterstitialStateListener {

	public void onInterstitialStateChange(boolean isStateOn);

}
