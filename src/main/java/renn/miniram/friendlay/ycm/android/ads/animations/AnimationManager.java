package renn.miniram.friendlay.ycm.android.ads.animations;

import android.view.View;
import android.view.animation.AlphaAnimation;

import renn.miniram.friendlay.ycm.android.ads.common.AdManager;

/**
 * Plays the entry animation of a newly shown ad while AdManager's animation flag is on.
 */
public class AnimationManager {
	public static void startAnimation(View view) {
		if (AdManager.isAnimation()) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(500);
			view.startAnimation(fadeIn);
		}
	}
}
