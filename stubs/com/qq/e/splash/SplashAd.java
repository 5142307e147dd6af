// Stand-in for the com.qq.e SDK's splash ad (outside code, not in the tree): shows a plain view
// in the container, reports it present, and dismisses it after three seconds.
package com.qq.e.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {

    public SplashAd(Activity activity, final ViewGroup container, String appId, String posId,
            final SplashAdListener listener) {
        final TextView ad = new TextView(activity);
        ad.setText("Splash ad " + posId);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.DKGRAY);
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.post(listener::onAdPresent);
        container.postDelayed(() -> {
            container.removeView(ad);
            listener.onAdDismissed();
        }, 3000);
    }
}
