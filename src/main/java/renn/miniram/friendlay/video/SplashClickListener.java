/*
 * Handles a click on the splash image. It cancels the auto-close timer and opens FriendlayWebView
 * with the cached link and a splash flag. It then counts the click through the splash core, using
 * the cached nid and type, and sends the click report URLs on a background thread.
 */
package renn.miniram.friendlay.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.L;

final class SplashClickListener implements View.OnClickListener
{
	private SplashViewLoader loader;
	
	SplashClickListener(SplashViewLoader loader)
	{
		this.loader = loader;
	}
	
	@Override
	public final void onClick(View view)
	{
		//将link传回运营平台的webview界面
		try
		{
			// Cancelling the timer keeps the pending message 5 from ending the splash through
			// playEnd while the web page opens.
			if (loader.timer != null && loader.timerTask != null)
			{
				loader.timer.cancel();
			}
			Intent intent = new Intent(loader.context, FriendlayWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("link", loader.link);					
			bundle.putString("sendClickSingleton", "");
			bundle.putBoolean("isSplash", true);
			intent.putExtras(bundle);
			loader.context.startActivity(intent);
			
			Ration ration = new Ration();
			ration.nid = loader.nid;
			ration.type = Integer.parseInt(loader.type);
			loader.splashCore.countClick(ration);
			if (loader.clickUrls != null && loader.clickUrls.size() > 0)
			{
				UrlReportThread thread = new UrlReportThread(loader, loader.clickUrls);
				thread.start();
			}
		
		}
		catch (Exception e)
		{
			// Any exception, such as an undeclared activity, is logged and sends message 5, which
			// ends the splash as the timer would.
			L.e("AdsMOGO SDK",
					"Please add FriendlayWebView Activity");
			Message message = new Message();
			message.what = 5;
			loader.handler.sendMessage(message);
		}
	}
}
