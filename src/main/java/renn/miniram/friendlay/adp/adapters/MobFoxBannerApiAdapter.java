/*
 * Fetches an ad through an HTTP API, parses the XML reply and shows its HTML in a WebView. handle
 * checks the config, activity, scheduler and ad type, then starts a timeout timer. It also records
 * the URL-encoded user agent and a density-scaled 320x50 size, then schedules a MobFoxFetchTask.
 * parseMobFoxXml and loadAdHtml are static helpers for that task. notifyAdResult stops the timer
 * and reports to the core listener at most once, and requestTimeOut reports failure.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.MobFox;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

public class MobFoxBannerApiAdapter extends FriendlayAdapter{

	FriendlayConfigInterface configInterface;
	FriendlayConfigCenter configCenter;
	Activity activity;
	WebView webView;
	MobFox mobFox;
	private double bannerWidth,bannerHeight;
	private double density;
	String userAgent;
	String requestUrl="http://my.mobfox.com/request.php?rt=api&s=%s&u=%s&i=%s&m=%s&c_mraid=%s&o=%s&v=%s%s&adspace.width=%s&adspace.height=%s";
	public MobFoxBannerApiAdapter(FriendlayConfigInterface inter, Ration ration) {
		super(inter, ration);
		L.i("AdsMOGO SDK", "start Mobfox api");
	}
	
	/**
	 * Returns null in three cases: the XML holds an error tag, parsing throws, or no request tag
	 * appears. The record takes the request tag's first attribute as its type, plus the text of
	 * the htmlString, clicktype and clickurl tags. Those tags are ignored when they come before a
	 * request tag.
	 */
	public static MobFox parseMobFoxXml(String xml) {
		MobFox mobFox=null;
		try {
			L.v("AdsMOGO SDK","MobFox parsesXml:"+xml);
			XmlPullParserFactory factory=XmlPullParserFactory.newInstance();
			XmlPullParser parser=factory.newPullParser();
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			L.i("AdsMOGO SDK", "PullParseXML start");
			int event=parser.getEventType();
			// handed out only once the whole document has been read
			MobFox parsed=null;
			while(event!=XmlPullParser.END_DOCUMENT){
				String nodeName=parser.getName();
				switch(event){
				case XmlPullParser.START_TAG:
					if("request".equals(nodeName)){
						parsed=new MobFox();
						// The first attribute is taken by position, whatever its name.
						parsed.setType(parser.getAttributeValue(0));
					}else if ("htmlString".equals(nodeName)&&parsed!=null) {
						parsed.setHtmlString(parser.nextText());
					} else if ("clicktype".equals(nodeName)&&parsed!=null) {
						parsed.setClicktype(parser.nextText());
					}else if ("clickurl".equals(nodeName)&&parsed!=null) {
						parsed.setClickurl(parser.nextText());
					}else if ("error".equals(nodeName)) {
						L.e("AdsMOGO SDK", "mobfox err:"+parser.nextText());
						return null;
					}
					break;
				}
				// nextText in the branches above leaves the parser on the element's end tag, so
				// next moves past that element.
				event=parser.next();
			}
			L.i("AdsMOGO SDK", "PullParseXML end");
			mobFox=parsed;
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "mobfox pullparsexml err:"+e);
		}
		return mobFox;
	}
	
	// builds the banner WebView and loads the returned html into it
	static void loadAdHtml(MobFoxBannerApiAdapter adapter, String html) {
		// Without an activity nothing is built, and nothing is reported from here.
		if (adapter.activity!=null) {
			L.d("AdsMOGO SDK", "Serving LmMob type: banner");
			adapter.webView=new WebView(adapter.activity);
			adapter.webView.setBackgroundColor(2);
			adapter.webView.getSettings().setJavaScriptEnabled(true);
			adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			adapter.webView.setHorizontalScrollBarEnabled(false);
			adapter.webView.setVerticalScrollBarEnabled(false);
			adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			adapter.webView.setWebViewClient(new MobFoxWebViewClient(adapter, (byte) 0));
		}
	}
	
	final void notifyAdResult(boolean result,ViewGroup viewGroup){
		// The timer is stopped on every call, even when nothing is reported afterwards.
		shoutdownTimer();
    	// Nothing is reported once the activity is gone or finishing, or after the listener has
    	// been cleared.
    	if (activity==null||activity.isFinishing()||adsMogoCoreListener==null) {
			return;
		}
    	if (!result) {
    		adsMogoCoreListener.requestAdFail(viewGroup);
		}else {
			adsMogoCoreListener.requestAdSuccess(viewGroup, 90, (int)bannerWidth, (int)bannerHeight);
		}
    	// Clearing the listener turns later calls into no-ops, such as a timeout arriving after a
    	// result.
    	adsMogoCoreListener=null;
	}
	
	/**
	 * If the charset is unsupported, the input is returned unchanged.
	 */
	private static String urlEncode(String keyword) {
		try {
			keyword=URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			
		}
		return keyword;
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
		// Each missing dependency ends handle without reporting anything. Only an ad type other
		// than 2 is reported as failure.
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
		if (configCenter.getAdType()!=2) {
			L.e("AdsMOGO SDK", "nonsupport type");
			notifyAdResult(false, null);
			return;
		}
		// The timer runs for TIMEOUT_TIME plus 8000; if it fires first, requestTimeOut reports
		// failure.
		startTimer(TIMEOUT_TIME+8000);
		// This temporary WebView exists only to read the default user agent, which is URL-encoded
		// for the query.
		WebView webViewTemp=new WebView(activity);
		userAgent=webViewTemp.getSettings().getUserAgentString();
		userAgent=urlEncode(userAgent);
		density=FriendlayScreenCalc.getDensity(activity);
		bannerHeight=FriendlayScreenCalc.convertToScreenPixels(50, density);
		bannerWidth=FriendlayScreenCalc.convertToScreenPixels(320, density);
		if (scheduler.scheduleOnce(new MobFoxFetchTask(this),0, TimeUnit.SECONDS)) {
			notifyAdResult(false, null);
		}
	}

	@Override
	public void onPageComplete() {
		// Page completion is counted as a click.
		reportClick();
	}

	final void reportClick() {
		// The click is counted only while the core is still reachable through its reference.
		FriendlayCore core=(FriendlayCore) adsMogoCoreReference.get();
		if (core!=null) {
			core.countClick(getRation());
		}
	}
	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "mobfox time out");
		// webView is still null here if no HTML was ever loaded.
		notifyAdResult(false,webView);
	}

}
