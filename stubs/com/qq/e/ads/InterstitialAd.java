// Stand-in for the com.qq.e SDK's interstitial ad (outside code, not in the tree): loadAd reports
// an ad on the main thread, show() opens a plain dialog, and closing it reports onBack.
package com.qq.e.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Activity activity;

    private final String posId;

    private InterstitialAdListener listener;

    public InterstitialAd(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdReceive();
            }
        });
    }

    public void show() {
        new AlertDialog.Builder(activity).setTitle("Ad " + posId).setMessage("Interstitial ad")
                .setOnDismissListener(dialog -> listener.onBack())
                .setPositiveButton("Close", null).show();
    }
}
