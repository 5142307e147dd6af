// Stand-in for the com.qq.e SDK's banner listener interface (outside code, not in the tree).
package com.qq.e.ads;

public interface AdListener {

    void onAdReceiv();

    void onBannerClosed();

    void onNoAd();
}
