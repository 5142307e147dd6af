/*
 * Handles splash events on the looper of the thread that created it, chosen by message code. Code
 * 1 reports an impression and success and sends the image report URLs. Code 2 cancels the timer
 * and reports failure. Code 3 adds the splash image to the container at full size, and code 5
 * cancels the timer and tells the listener the splash has ended. Other codes are ignored.
 */
package renn.miniram.friendlay.video;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.L;

final class SplashMessageHandler extends Handler
{
	private SplashViewLoader loader;

	SplashMessageHandler(SplashViewLoader loader)
	{
		super();
		this.loader = loader;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 1:
			{
				L.d("AdsMOGO SDK",
						"adsmogo splash  AdSuccess");
				Ration ration = new Ration();
				ration.nid = loader.nid;
				ration.type = Integer.parseInt(loader.type);
				// type holds the text of a stored int, so parsing it back gives the same number.
				loader.splashCore.sendImpression(loader.context, ration);
				if (loader.listener != null)
				{
					loader.listener.requestAdSuccess(null,
							48);
				}
				if (loader.imageUrls != null
						&& loader.imageUrls.size() > 0)
				{
					UrlReportThread thread = new UrlReportThread(
							loader, loader.imageUrls);
					thread.start();
				}
				break;
			}
			// Also sent for expired ads, whose obj text is not read here.
			case 2:
			{
				L.d("AdsMOGO SDK",
						"adsmogo splash AdFail");
				if (loader.timer != null && loader.timerTask != null)
				{
					loader.timer.cancel();
				}
				if (loader.listener != null)
				{
					loader.listener.requestAdFail(loader.container);
				}
				break;
			}
			case 3:
			{
				// The loader queues this after message 1, so the impression is reported before the
				// image is attached on this handler's thread.
				loader.container.addView(loader.imageView,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
				break;
			}
			// Sent by the timer task when display time runs out and by a failed click.
			case 5:
			{
				if (loader.timer != null && loader.timerTask != null)
				{
					loader.timer.cancel();
				}
				L.d("AdsMOGO SDK",
						"adsmogo splash  jump");
				if (loader.listener != null)
				{
					loader.listener.playEnd();
				}
				break;
			}
			default:
				break;
		}
	}
}
