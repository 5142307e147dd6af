/*
 * Hides the progress bar and resets its progress to 0 when a message arrives while progress is
 * exactly 100; the message code is not checked.
 */
package renn.miniram.friendlay.video;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ProgressHideHandler extends Handler
{
	private ProgressBarView view;
	
	ProgressHideHandler(ProgressBarView view)
	{
		this.view = view;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		if(view.progress == 100)
		{
			view.setVisibility(View.GONE);
			view.progress = 0;
		}
		super.handleMessage(msg);
	}
}
