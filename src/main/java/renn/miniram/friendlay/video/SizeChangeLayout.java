/*
 * Relative layout that reacts to its own size changes by sizing the owner's close container to a
 * watched view group and placing the owner's close button in it. The close-button parameters are
 * created once and stored on the owner, with placement chosen by ad type, and the button is
 * created once and moved between parents. The container update is posted to the owner's handler
 * rather than done inside onSizeChanged. It needs the owner's configCenter and
 * closeButtonBackground set beforehand; any exception is printed and that pass is skipped.
 */
package renn.miniram.friendlay.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.RelativeLayout;

final class SizeChangeLayout extends RelativeLayout {
    /**
     * View group whose size the close container copies.
     */
    private ViewGroup group;
    private Activity activity;
    final RelativeLayout container;
    final FriendlayLayout owner;

    SizeChangeLayout(FriendlayLayout owner, Context context, ViewGroup viewGroup, Activity activity, RelativeLayout container) {

        super(context);
        this.owner = owner;

        group = viewGroup;
        this.activity = activity;
        this.container = container;
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {


        try {
            int width = group.getWidth();
            int height = group.getHeight();

            // Fall back to the measured size while the group has not been laid out yet
            if (width <= 100 && height <= 20) {
                width = group.getMeasuredWidth();
                height = group.getMeasuredHeight();
            }

            // Only a group wider than 100 and taller than 20 pixels counts as laid out: 320 by 50
            // passes, while 320 by 0 skips the measured fallback and is then skipped here.
            if (width > 100 && height > 20) {
                RelativeLayout.LayoutParams containerRLP = new RelativeLayout.LayoutParams(width, height);

                containerRLP.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

                if (owner.closeButtonParams == null) {
                    // Type 2 puts the button at the right, vertically centred, 10 pixels from the
                    // edge; type 16 puts it top right with no margin; any other type leaves
                    // closeButtonParams null.
                    if (owner.configCenter.getAdType() == 2) {
                        Bitmap bitmap = owner.closeButtonBackground.getBitmap();
                        // The parameters match the bitmap's own pixel size.
                        owner.closeButtonParams = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
                        owner.closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                        owner.closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);

                        owner.closeButtonParams.setMargins(0, 0, 10, 0);
                    } else if (owner.configCenter.getAdType() == 16) {
                        Bitmap bitmap = owner.closeButtonBackground.getBitmap();
                        owner.closeButtonParams = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
                        owner.closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                        owner.closeButtonParams.setMargins(0, 0, 0, 0);
                    }
                }

                if (owner.closeButton == null) {
                    owner.closeButton = null;
                    owner.closeButton = new Button(activity);
                    owner.closeButton.setBackgroundDrawable(owner.closeButtonBackground);
                } else {
                    // A reused button is detached by clearing every child of its current parent,
                    // since a view can have only one parent when it is added.
                    ViewParent parent = owner.closeButton.getParent();
                    if (parent != null) {
                        ((RelativeLayout) parent).removeAllViews();
                    }
                }


                owner.closeContainer.addView(owner.closeButton, owner.closeButtonParams);

                // Posting defers updateViewLayout until after the current layout pass.
                owner.handler.post(new LayoutUpdater(this, containerRLP));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
