/*
 * Reacts to cancellation of the interstitial dialog by clearing its dismiss flag, reporting the
 * close to the adapter with false, and resetting the interstitial counter to 0.
 */
package renn.miniram.friendlay.video;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener{
    private  InterstitialDialog owner;

    CancelListener(InterstitialDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialogInt) {
        if (owner.canDismiss) {
            owner.canDismiss = false;
        }
        if (owner.adapter != null) {

            owner.adapter.sendInterstitialCloseed(false);
        }
        owner.interstitialCount = 0;

    }
}
