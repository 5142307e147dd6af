/*
 * Touch callback for ad views, with the same signature as View.OnTouchListener.onTouch.
 */
package renn.miniram.friendlay.ycm.android.ads.conListener;

import android.view.MotionEvent;
import android.view.View;

public interface AdOnTouchListener {
    public boolean onTouch(View v, MotionEvent event);


}
