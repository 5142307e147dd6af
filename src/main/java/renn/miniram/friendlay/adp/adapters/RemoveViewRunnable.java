/*
 * Removes a failed ad view from the core's layout; requestAdFail posts it to the layout's handler.
 * It does nothing when the layout or the view is null.
 */
package renn.miniram.friendlay.adp.adapters;

import android.view.ViewGroup;

import renn.miniram.friendlay.util.L;

/**
 * 移出广告视图
 * 
 * 
 */
final class RemoveViewRunnable implements Runnable {

    private S2sAdapterCore core;
    private ViewGroup adView;

    public RemoveViewRunnable(S2sAdapterCore core, ViewGroup adView) {
        this.core = core;
        this.adView = adView;
    }

    @Override
    public final void run() {
        if (core.layout != null && core.layout != null && adView != null) {
            L.i("AdsMOGO SDK", "RemoveAdView>" + adView);
            core.layout.removeView(adView);
        }
    }
}
