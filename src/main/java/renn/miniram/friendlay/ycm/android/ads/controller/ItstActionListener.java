/*
 * Implements OnActionListener for the interstitial controller: the constructor keeps neither
 * argument and both callbacks have empty bodies.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import android.app.Activity;

import renn.miniram.friendlay.ycm.android.ads.listener.OnActionListener;

final class ItstActionListener implements OnActionListener {
    public ItstActionListener(AdItstController controller, int type) {
    }

    public final void OnShare(Activity activity) {
    }

    public final void OnJSInit(Activity activity) {
    }
}
