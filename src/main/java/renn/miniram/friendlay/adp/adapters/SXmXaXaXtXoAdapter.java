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

public class SXmXaXaXtXoAdapter extends FriendlayAdapter {
	/**
	 * URL-encoded user agent, filled in handle(); it stays empty until then.
	 */
	String userAgent = "";
	private static WebView uaWebView = null;
	private WebView webView;
	Activity activity;
	private FriendlayConfigCenter configCenter;
	FriendlayConfigInterface configInterface;
	/**
	 * Format string with four %s placeholders, for adspace, pub, device and ownid in that order.
	 */
	static String requestUrlFormat = "http://soma.smaato.net/oapi/reqAd.jsp?adspace=%s&pub=%s&beacon=true&device=%s&dimension=xxlarge&client=somaapi-401&format=img&response=HTML&ownid=%s&formatstrict=TRUE";
	/**
	 * Banner size in screen pixels, from 320x50 scaled by density. It is passed with code 35 on
	 * success.
	 */
	private double bannerWidth;
	private double bannerHeight;
	private double density;

	public SXmXaXaXtXoAdapter(FriendlayConfigInterface configInterface,
			Ration ration) {
		super(configInterface, ration);
	}

	/**
	 * Stops the timer first, then reports once and nulls the listener, so a second call does
	 * nothing. If the activity is gone or finishing, nothing is reported and the listener is kept.
	 */
	final void notifyResult(boolean isSuccess, ViewGroup bannerView) {
		shoutdownTimer();
		if ((activity != null) && (!activity.isFinishing())) {
			if (adsMogoCoreListener == null)
				return;
			if (!isSuccess) {
				adsMogoCoreListener.requestAdFail(bannerView);
			} else {
				adsMogoCoreListener.requestAdSuccess(bannerView,
						35, (int) bannerWidth, (int) bannerHeight);
			}
			adsMogoCoreListener = null;
		}
	}

	/**
	 * If the encoding exception is thrown, the value is returned unencoded.
	 */
	private static String urlEncode(String value) {
		try {
			value = URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return value;

	}

	/**
	 * Counts a click on the core only if the weakly held core still exists.
	 */
	final void reportClick() {
		FriendlayCore core = (FriendlayCore) adsMogoCoreReference.get();
		if (core != null)
			core.countClick(getRation());
	}

	/**
	 * Does nothing until handle() has stored an activity. Widens width="300" markup to width="320"
	 * to fill the banner.
	 */
	public final void loadHtml(String html) {
		if (activity != null) {
			L.d("AdsMOGO SDK", "Serving Smaato type: banner");
			this.webView = new WebView(activity);
			this.webView.getSettings().setJavaScriptEnabled(true);
			this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			this.webView.setHorizontalScrollBarEnabled(false);
			this.webView.setVerticalScrollBarEnabled(false);
			// The script navigates to action=fail when there are no images, or when the 15000 ms
			// timer fires. Each image load navigates to action=onload, carrying the natural width
			// and height, the image count and a 1-based index. For two images these are length=2
			// with index=1 and index=2.
			html = "<style type='text/css'>*{padding:0px;margin:0px;}</style><body >"
					+ html.replace("width=\"300\"", "width=\"320\"")
					+ "<script language='javascript' type='text/javascript'>"
					+ "var timer;" 
					+ "function loadAdTimeOut(){"
					+ "window.location.href='adsmogo://adsmogo.maato.com/?action=fail'"
					+ "}"
					+ "function clearAdTimeout(){"
					+ "clearTimeout(timer);"
					+ "}"
					+ "var imgs = document.getElementsByTagName('img');"
					+ "if(imgs.length<1){"
					+ "window.location.href='adsmogo://adsmogo.maato.com/?action=fail'"
					+ "}else{"
					+ "timer = setTimeout('loadAdTimeOut()',"
					+ "15000"
					+ ");"
					+ "for(i = 0;i < imgs.length; i++){"
					+ "imgs[i].imgIndex = i+1;"
					+ "imgs[i].onload=function(){"
					+ "with(new Image){"
					+ "src = this.src;"
					+ "window.location.href='adsmogo://adsmogo.maato.com/?action=onload&width='+width+'&height='+height+'&length='+imgs.length+'&index='+this.imgIndex;"
					+ "}" + "}" + "}" + "}" + "</script>" + "</body>";

			this.webView.loadData(html, "text/html", "UTF-8");
			this.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			this.webView.setWebViewClient(new SmaatoWebViewClient(this, (byte) 0));
		}
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "Smaato Finished");
		// Clearing the listener turns any later notifyResult into a no-op.
		adsMogoCoreListener = null;
	}

	@Override
	public void clearCache() {
		// Drops the WebView after clearing its cache, so a later loadHtml builds a new one.
		if (this.webView != null) {
			this.webView.clearCache(true);
			this.webView = null;
		}
	}

	@Override
	public Ration click() {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void handle() {
		// A null anywhere along the chain ends handle() silently: config, activity reference,
		// activity, scheduler, config center. No result is reported and no timer is started.
		this.configInterface = (FriendlayConfigInterface) this.adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
		} else {
			WeakReference activityReference = this.configInterface
					.getActivityReference();
			if (activityReference == null) {
			} else {
				this.activity = ((Activity) activityReference.get());
				if (this.activity == null) {
				} else {
					ScheduledTaskExecutor scheduler = this.configInterface
							.getScheduler();
					if (scheduler == null) {
					} else {
						this.configCenter = this.configInterface
								.getFriendlayConfigCenter();

						if (this.configCenter == null) {
						} else {
							// Only ad type 2 is served; any other type fails at once.
							if (this.configCenter.getAdType() != 2) {
								L.e("AdsMOGO SDK", "nonsupport type");
								notifyResult(false, null);
							} else {
								// The timeout is TIMEOUT_TIME plus 8000 ms; when it fires,
								// requestTimeOut reports failure.
								startTimer(TIMEOUT_TIME + 8000);
								// This WebView is created only to read the default user agent
								// string, and it is dropped right after.
								this.uaWebView = new WebView(this.activity);
								Activity currentActivity = this.activity;
								this.userAgent = currentActivity == null ? ""
										: urlEncode(this.uaWebView
												.getSettings().getUserAgentString());

								this.uaWebView = null;
								// Width and height are converted with the device density so the
								// success callback reports real pixel sizes.
								this.density = FriendlayScreenCalc
										.getDensity(this.activity);
								this.bannerHeight = FriendlayScreenCalc
										.convertToScreenPixels(50, this.density);
								this.bannerWidth = FriendlayScreenCalc
										.convertToScreenPixels(320, this.density);
								this.configCenter.adsMogoConfigDataList
										.getCurConfigData().getExtra();
								SmaatoRequestTask smaatoRequestTask = new SmaatoRequestTask(
										this, this, this.getRation());

								if (scheduler.scheduleOnce(
										smaatoRequestTask, 0L,
										TimeUnit.SECONDS))
									notifyResult(false, null);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onPageComplete() {
		// Page completion is counted as a click on the core.
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "smaato API time out");
		// The WebView may still be null here if no HTML was loaded before the timeout.
		notifyResult(false, webView);
	}

}
