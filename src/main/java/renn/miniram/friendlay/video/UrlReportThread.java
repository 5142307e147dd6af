/*
 * Sends a GET request to each URL in the list, in order, through FriendlayNetWorkHelper on this
 * thread, logging the status code or the error. A failing URL does not stop the rest, and the
 * loader argument is not kept.
 */
package renn.miniram.friendlay.video;

import java.util.ArrayList;
import java.util.Iterator;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.L;

final class UrlReportThread extends Thread
{
	private ArrayList urls;

	public UrlReportThread(SplashViewLoader loader, ArrayList urls)
	{
		this.urls = urls;
	}

	@Override
	public final void run()
	{
		if (urls != null && urls.size() > 0)
		{
			for (Iterator it = urls.iterator(); it.hasNext();)
			{
				String url = (String) it.next();
				try
				{
					FriendlayNetWorkHelper netWorkHelper = new FriendlayNetWorkHelper();
					int code = netWorkHelper.getStatusCodeByGetType(url);
					L.i("AdsMOGO SDK",
							"mogoP LoadUrl:" + url + ", StatusCode:" + code);
				}
				catch (Exception e)
				{
					L.e("AdsMOGO SDK",
							"mogoP LoadUrlThread err:" + e);
				}
			}
		}
		
	}
	
}
