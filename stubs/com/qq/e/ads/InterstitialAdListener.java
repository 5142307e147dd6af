// Stand-in for the com.qq.e SDK's interstitial listener interface (outside code, not in the tree).
package com.qq.e.ads;

public interface InterstitialAdListener {

    void onFail();

    void onBack();

    void onAdReceive();
}
