/*
 * Click handler for the interstitial close button: it dismisses the dialog only when an adapter is
 * set and its onClickCloseButton returns false.
 */
package renn.miniram.friendlay.video;

import android.view.View;

final class InterstitialCloseClickListener implements View.OnClickListener {
    private InterstitialDialog owner;


    InterstitialCloseClickListener(InterstitialDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.adapter != null && !owner.adapter.onClickCloseButton()) {
            owner.dismiss();
        }

    }

}
