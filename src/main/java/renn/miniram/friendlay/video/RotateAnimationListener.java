/*
 * Animation listener for the layout's ad rotation. It disables the layout while an animation runs
 * and re-enables it at the end. If the layout's timer is still set at the end, it cancels it,
 * hides the old group and has DelayedHideTask remove it 50 ms later. When the layout reports a
 * nonzero transition result, it then starts a short shake animation centred on the layout.
 */
package renn.miniram.friendlay.video;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import java.util.Timer;

import renn.miniram.friendlay.util.FriendlayScreenCalc;

final class RotateAnimationListener implements Animation.AnimationListener {

    final FriendlayLayout layout;
    ViewGroup group;

    /**
     * RotateAnimationListener构造函数
     */
    public RotateAnimationListener(FriendlayLayout layout1, ViewGroup currentView) {
        layout = layout1;
        if (currentView != null) {
            group = currentView;
            // A non-null view also schedules the layout's delayed task for that view; a null view
            // leaves group null.
            FriendlayLayout.scheduleDelayedViewTask(layout1, currentView);
        }
    }

    /**
     * 轮播结束
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        layout.setEnabled(true);

        if (layout.timer != null) {

            layout.cancelTimer();

            if (group != null) {
                group.setVisibility(View.GONE);

                Timer timer2 = new Timer();
                // The removal is posted to the layout's handler 50 ms later, because Timer runs on
                // its own thread.
                timer2.schedule(new DelayedHideTask(this), 50);

            }
        }

        int transition = layout.getTransitionResult();
        if (transition != 0) {
            FriendlayLayout adsMogoLayout = layout;
            Activity activity = (Activity) layout.activityReference.get();
            ViewGroup contentView = adsMogoLayout;
            int layoutWidth = contentView.getWidth();
            int layoutHeight = contentView.getHeight();
            double screenDensity = FriendlayScreenCalc.getDensity(activity);

            int width = layoutWidth;
            // Before layout the size can be under 10 pixels, so a 320 by 50 size converted with
            // the screen density is used instead.
            if (width < 10) {
                width = FriendlayScreenCalc.convertToScreenPixels(320, screenDensity);
            }

            int height = layoutHeight;
            if (height < 10) {
                height = FriendlayScreenCalc.convertToScreenPixels(50, screenDensity);
            }

            Animation animation2;

            // Case 1 and the default build the same animation: -5 to 5 degrees around the centre,
            // 50 ms per pass, repeat count 6 in reverse mode, so 7 passes swing back and forth for
            // about 350 ms.
            switch (transition) {


                case 1:
                    animation2 = new RotateAnimation(-5f, 5f,
                            (int) width / 2, (int) height / 2);
                    animation2.setRepeatCount(6);
                    animation2.setRepeatMode(Animation.REVERSE);
                    animation2.setDuration(50);

                    break;

                default:
                    animation2 = new RotateAnimation(-5f, 5f,
                            (int) width / 2, (int) height / 2);
                    animation2.setRepeatCount(6);
                    animation2.setRepeatMode(Animation.REVERSE);
                    animation2.setDuration(50);

                    break;
            }
            adsMogoLayout.startAnimation(animation2);
        }
    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Disabled while animating; onAnimationEnd enables it again.
        layout.setEnabled(false);
    }
}
