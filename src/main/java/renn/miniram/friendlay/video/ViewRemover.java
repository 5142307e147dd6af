/*
 * Runnable that hides a view and removes it from the layout, doing nothing for a null view; timer
 * tasks post it to the layout's handler.
 */
package renn.miniram.friendlay.video;

import android.view.View;

final class ViewRemover implements Runnable {
    private FriendlayLayout layout;
    private View view;

    public ViewRemover(FriendlayLayout layout, View view) {
        this.layout = layout;
        this.view = view;
    }

    @Override
    public final void run() {
        if (view != null) {
            view.setVisibility(View.GONE);
            layout.removeView(view);
        }
    }
}
