// Stand-in for the com.qq.e SDK's splash listener interface (outside code, not in the tree).
package com.qq.e.splash;

public interface SplashAdListener {

    void onAdDismissed();

    void onAdFailed(int code);

    void onAdPresent();
}
