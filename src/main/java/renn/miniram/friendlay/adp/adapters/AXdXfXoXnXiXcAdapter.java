package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

/**
 * Banner adapter of network type 70: AdfonicFetchTask fetches the HTML ad for the ration key,
 * AdfonicRenderTask shows it in the WebView made here (the fetch posts through its handler), and
 * AdfonicClickClient reports the loaded page and opens clicks.
 */
public class AXdXfXoXnXiXcAdapter extends ApiBannerAdapter {
	String userAgent = "";

	public AXdXfXoXnXiXcAdapter(FriendlayConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public void handle() {
		FriendlayConfigInterface configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		context = activityReference == null ? null : activityReference.get();
		ScheduledTaskExecutor scheduler = configInterface.getScheduler();
		if (context == null || scheduler == null || configInterface.getFriendlayConfigCenter() == null) {
			return;
		}
		if (configInterface.getFriendlayConfigCenter().getAdType() != 2) {
			L.e("AdsMOGO SDK", "nonsupport type");
			notifyResult(false, null);
			return;
		}
		startTimer(TIMEOUT_TIME + 8000);
		density = FriendlayScreenCalc.getDensity(context);
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		try {
			userAgent = URLEncoder.encode(webView.getSettings().getUserAgentString(), "utf-8");
		} catch (Exception e) {
		}
		if (scheduler.scheduleOnce(new AdfonicFetchTask(this, (byte) 0), 0, TimeUnit.SECONDS)) {
			notifyResult(false, null);
		}
	}

	final void renderContent(String content) {
		webView.setWebViewClient(new AdfonicClickClient(this, (byte) 0));
		webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
	}
}
