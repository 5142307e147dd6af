/*
 * Runnable that adds the layout's current subView to a parent group with a given type and margins.
 * It holds the layout weakly so a pending task does not keep it alive, and does nothing once the
 * layout has been collected.
 */
package renn.miniram.friendlay.video;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public final class WeakLayoutRunnable implements Runnable {
    private WeakReference layoutRef;
    private ViewGroup parentGroup;
    /**
     * -3 is the default for both margins, used by the three-argument constructor.
     */
    private int leftMargin = -3;
    private int topMargin = -3;
    private int type;

    public WeakLayoutRunnable(FriendlayLayout adsMogoLayout, ViewGroup viewGroup, int i) {
        layoutRef = new WeakReference(adsMogoLayout);
        parentGroup = viewGroup;
        type = i;
    }

    public WeakLayoutRunnable(FriendlayLayout adsMogoLayout, ViewGroup viewGroup, int i, int left, int top) {
        layoutRef = new WeakReference(adsMogoLayout);
        parentGroup = viewGroup;
        leftMargin = left;
        topMargin = top;
        type = i;
    }

    @Override
    public final void run() {
        FriendlayLayout adsMogoLayout = (FriendlayLayout) layoutRef.get();
        if (adsMogoLayout != null) {
            // subView is read when the task runs, not when it is created, so whatever subView
            // holds at that moment is added.
            adsMogoLayout.addSubView(adsMogoLayout.subView, parentGroup, type, leftMargin, topMargin);
        }
    }
}
