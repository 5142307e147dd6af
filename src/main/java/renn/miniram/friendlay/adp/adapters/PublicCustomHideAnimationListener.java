package renn.miniram.friendlay.adp.adapters;

import android.view.View;
import android.view.animation.Animation;

/** Once the confirm bar has slid out, it is hidden and the close button comes back. */
final class PublicCustomHideAnimationListener implements Animation.AnimationListener {
	private final PublicCustomAdapter adapter;

	PublicCustomHideAnimationListener(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		adapter.overlayLayout.setVisibility(View.GONE);
		adapter.configInterface.setCloseButtonVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
