/*
 * Watches a flip animation's progress. Past the halfway point, while the layout is still
 * animating, it clears that flag and removes the given container from the layout.
 */
package renn.miniram.friendlay.video;

import android.view.ViewGroup;

import renn.miniram.friendlay.flip.FlipListener;

final class FlipProgressListener implements FlipListener
{
	private FriendlayLayout layout;
	private ViewGroup container;
	
	FlipProgressListener(FriendlayLayout layout, ViewGroup container)
	{
		this.layout = layout;
		this.container = container;
	}
	
	/* 碎片广告翻转动画方法，此方法为监听翻转进度 */
	@Override
	public final void onFlipProgress(float progress)
	{
		if(progress > 0.5f & this.layout.animating)
		{
			// Clearing the flag makes later callbacks skip this block, so the removal happens
			// once.
			FriendlayLayout.clearAnimating(layout, false);
			if(container != null)
				layout.removeView(container);
		}
	}
	
}
