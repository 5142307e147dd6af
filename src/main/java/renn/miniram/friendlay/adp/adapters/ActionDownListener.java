/*
 * Touch listener that passes only ACTION_DOWN events to the adapter's handleClick, so a click is
 * handled as soon as a finger lands.
 */
package renn.miniram.friendlay.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

final class ActionDownListener implements View.OnTouchListener {
    private BeiJingMobileApiAdapter adapter;

    ActionDownListener(BeiJingMobileApiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            adapter.handleClick();
        }
        // Returning false leaves the event unconsumed, so the view still gets its usual touch
        // handling.
        return false;
    }
}
