package com.ixrilix.android.ads.api;

/** The app's listener of an interstitial (the ycm copy's, under this SDK's package). */
public interface AdInterstitialListener extends renn.miniram.friendlay.ycm.android.ads.api.AdInterstitialListener {
}
