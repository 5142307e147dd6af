/*
 * Callbacks for interstitial events: manual close, automatic close and end.
 */
package renn.miniram.friendlay.itl;

public abstract interface FriendlayInterstitialCloseedListener
{
    public abstract void onInterstitialAutomaticClosingCloseed();

    public abstract void onInterstitialCloseed();

    public abstract void onInterstitialEnd();
}
