package renn.miniram.friendlay.video;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the landing page focus when it is touched, so its zoom and text input work.
 */
final class ZoomTouchListener implements View.OnTouchListener {
    ZoomTouchListener(FriendlayWebView friendlayWebView) {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP)
                && !view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }
}
