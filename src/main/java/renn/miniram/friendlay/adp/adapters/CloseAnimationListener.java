/*
 * Reacts only to the end of a close animation by hiding the adapter's two-click layout and showing
 * the close button through configInterface; start and repeat events are ignored.
 */
package renn.miniram.friendlay.adp.adapters;

import android.view.View;
import android.view.animation.Animation;

/**
 * CloseAnimationListener 关闭动画监听器
 * 
 * 
 */
final class CloseAnimationListener implements Animation.AnimationListener {

    private FriendlayS2sAdapter adapter;

    CloseAnimationListener(FriendlayS2sAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Hiding waits for the end callback, so the layout stays visible while it animates.
        adapter.twoClickLayout.setVisibility(View.GONE);
        adapter.configInterface.setCloseButtonVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
