/*
 * Routes key presses on the interstitial dialog to the adapter's close handling and shares
 * backPressCount with InterstitialDialog.
 */
package renn.miniram.friendlay.video;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener{
    private InterstitialDialog owner;

    BackKeyListener(InterstitialDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInt, int keyCode, KeyEvent event) {
        // Only a Back event while the count is 0 reaches the adapter. A Back event with a nonzero
        // count resets it to 0 and returns false, so Back events alternate between being routed
        // and falling through.
        if(KeyEvent.KEYCODE_BACK == keyCode && owner.backPressCount==0) {
            owner.backPressCount++;
            if(owner.adapter!=null) {
                if(!owner.adapter.onClickCloseButton()) {
                    return false;
                }
                return true;
            }
        }else {
            owner.backPressCount=0;
        }
        return false;
    }
}
