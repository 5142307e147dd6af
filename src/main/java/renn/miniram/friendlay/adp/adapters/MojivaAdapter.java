/*
 * Fetches an ad through an HTTP API and shows the returned HTML in a WebView, following the same
 * order of steps as the other API adapters. handle checks the config, activity, scheduler and ad
 * type, then starts a timeout timer. It also records the encoded user agent and a density-scaled
 * 320x50 size, then schedules a MojivaRequestTask. loadAdHtml injects a script that may replace
 * that size through MojivaJavaScriptInterface before notifyAdResult reports it once.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

public class MojivaAdapter extends FriendlayAdapter{
	
	Activity activity;
	FriendlayConfigInterface configInterface;
	FriendlayConfigCenter configCenter;
	WebView webView;
	String userAgent;
	double bannerHeight,bannerWidth;
	double density;
	String requestUrl="http://ads.mojiva.com/ad?zone=%s&ip=%s&ua=%s&udid=%s&macaddress=%s&odin1=%s&androidid=%s&key=%s&type=%s&adstype=%s&size_x=%s&size_y=%s&size_required=%s&timeout=%s";

	public MojivaAdapter(FriendlayConfigInterface inter, Ration ration) {
		super(inter, ration);
		L.i("AdsMOGO SDK", "start mojiva api");
	}

	private static String urlEncode(String keyword) {
		try {
			keyword=URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			
		}
		return keyword;
	}

	// builds the banner WebView; the injected script reports the largest image size back
	static void loadAdHtml(MojivaAdapter adapter, String html) {
		// Without an activity nothing is built, and nothing is reported from here.
		if (adapter.activity!=null) {
			adapter.webView=new WebView(adapter.activity);
			adapter.webView.getSettings().setJavaScriptEnabled(true);
			adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			// The bridge name must match window.javaScriptInterface in the injected script below.
			adapter.webView.addJavascriptInterface(new MojivaJavaScriptInterface(adapter), "javaScriptInterface");
			adapter.webView.setHorizontalScrollBarEnabled(false);
			adapter.webView.setVerticalScrollBarEnabled(false);
			// On window.onload the script walks all images and passes one width and height to
			// adsmogoGetImageSize. That size can replace the default banner size.
			adapter.webView.loadDataWithBaseURL(null,
					"<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;}</style><script type='text/javascript'>function getImageSize(){var image_array = document.getElementsByTagName('img');var image_size;var width=0;var height=0;for(i=0;i<image_array.length;i++){if(image_array[i].width>width || image_array[i].height>height){width = image_array[i].width;height = image_array[i].height;}}window.javaScriptInterface.adsmogoGetImageSize(width,height);}window.onload = getImageSize;</script>"
					+ html, "text/html", "UTF-8", null);
			adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			adapter.webView.setWebViewClient(new MojivaWebViewClient(adapter, (byte) 0));
		}
	}

	final void notifyAdResult(boolean isSuc,ViewGroup viewGroup){
		shoutdownTimer();
    	// Nothing is reported once the activity is gone or finishing, or after the listener has
    	// been cleared by an earlier call.
    	if (activity==null||activity.isFinishing()||adsMogoCoreListener==null) {
			return;
		}
    	if (!isSuc) {
    		adsMogoCoreListener.requestAdFail(viewGroup);
		}else {
			// The size reported is the density-scaled 320x50 from handle, unless the page script
			// has since replaced it.
			adsMogoCoreListener.requestAdSuccess(viewGroup, 91, (int)bannerWidth, (int)bannerHeight);
		}
    	// Clearing the listener makes a later timeout or second result a no-op.
    	adsMogoCoreListener=null;
	}

	final void reportClick() {
		FriendlayCore core=(FriendlayCore) adsMogoCoreReference.get();
		if (core!=null) {
			core.countClick(getRation());
		}
	}

	@Override
	public void clearCache() {
		if (webView!=null) {
			webView=null;
		}
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		
	}

	@Override
	public void handle() {
		configInterface=(FriendlayConfigInterface)adsMogoConfigInterfaceReference.get();
		if (configInterface==null) {
			return;
		}
		WeakReference<Activity> activity2=configInterface.getActivityReference();
		if (activity2==null) {
			return;
		}
		activity=activity2.get();
		if (activity==null) {
			return;
		}
		ScheduledTaskExecutor scheduler=configInterface.getScheduler();
		if (scheduler==null) {
			return;
		}
		configCenter=configInterface.getFriendlayConfigCenter();
		if (configCenter==null) {
			return;
		}
		// Each missing dependency ends handle without reporting. Only an ad type other than 2 is
		// reported as failure.
		if (configCenter.getAdType()!=2) {
			L.e("AdsMOGO SDK", "nonsupport type");
			notifyAdResult(false, null);
			return;
		}
		// If the timer fires before a result, requestTimeOut reports failure.
		startTimer(TIMEOUT_TIME+8000);
		// This temporary WebView is only used to read the default user agent for the request.
		WebView webViewTemp=new WebView(activity);
		userAgent=webViewTemp.getSettings().getUserAgentString();
		userAgent=urlEncode(userAgent);
		density=FriendlayScreenCalc.getDensity(activity);
		bannerHeight=FriendlayScreenCalc.convertToScreenPixels(50, density);
		bannerWidth=FriendlayScreenCalc.convertToScreenPixels(320, density);
		if (scheduler.scheduleOnce(new MojivaRequestTask(this),0, TimeUnit.SECONDS)) {
			notifyAdResult(false, null);
		}
	}

	@Override
	public void onPageComplete() {
		// Page completion is counted as a click through reportClick.
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "mojiva time out");
		notifyAdResult(false,webView);
	}

}
