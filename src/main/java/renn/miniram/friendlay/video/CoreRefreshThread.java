/*
 * When started, calls the layout core's showRotatedAd for one container on this new thread instead
 * of the caller's.
 */
package renn.miniram.friendlay.video;

import android.view.ViewGroup;

final class CoreRefreshThread extends Thread
{
	private FriendlayLayout layout;
	private ViewGroup container;
	
	CoreRefreshThread(FriendlayLayout layout, ViewGroup container)
	{
		this.layout = layout;
		this.container = container;
	}

	@Override
	public final void run()
	{
		layout.core.showRotatedAd(this.container);
	}
	
}
