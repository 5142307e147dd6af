/*
 * Runnable that applies new layout parameters to the owner layout's close container inside the
 * SizeChangeLayout's container; it is posted to a handler so the update happens outside
 * onSizeChanged.
 */
package renn.miniram.friendlay.video;

import android.widget.RelativeLayout;

final class LayoutUpdater implements Runnable {
    private SizeChangeLayout owner;
    private RelativeLayout.LayoutParams params;

    LayoutUpdater(SizeChangeLayout owner, RelativeLayout.LayoutParams layoutParams) {
        this.owner = owner;
        params = layoutParams;
    }

    @Override
    public final void run() {
        owner.container.updateViewLayout(owner.owner.closeContainer, params);
    }
}
