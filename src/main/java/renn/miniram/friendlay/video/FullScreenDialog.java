/*
 * A translucent full-screen dialog without a title bar; the themeResId argument is ignored. On
 * creation it stores the activity's current orientation before enabling tracking, so the first
 * sensor event compares against a real value instead of triggering a resize.
 */
package renn.miniram.friendlay.video;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

final class FullScreenDialog extends Dialog
{
	private ShowFullScreenDialog owner;
	
	FullScreenDialog(ShowFullScreenDialog owner, Context context, int themeResId)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.owner = owner;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    this.owner.lastOrientation = this.owner.activity.getResources().getConfiguration().orientation;
		owner.enableOrientationListener();
	}
}
