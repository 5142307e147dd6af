/*
 * Fetches one custom ad description from a server, turns it into markup or a stored record, shows
 * it in a WebView, reports the outcome, and reacts to taps by opening links, starting downloads,
 * launching an app or showing an info dialog. handle() resolves the activity, config center and
 * scheduler from weak references, starts a timeout timer and schedules PublicCustomLoadTask.
 * loadCustomAd builds markup per ad type and posts it to the UI handler, and loadHtml renders it
 * with the matching touch listener. Every outcome goes through notifyAdResult, which reports at
 * most once because it clears the listener. Clicks are counted through countClick, which fires the
 * ad's click URLs.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import renn.miniram.friendlay.video.FriendlayLayout;
import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.video.ShowInfoDialog;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.SendClickSingleton;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.controller.service.CountService;
import renn.miniram.friendlay.encryption.EtmobBase64;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.itl.FriendlayInterstitialCore;
import renn.miniram.friendlay.model.obj.Extra;
import renn.miniram.friendlay.model.obj.PublicCustom;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.mriad.view.FriendlayRMWebView;
import renn.miniram.friendlay.util.FriendlayRequestDomain;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.RepeatCheck;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

/**
 * Holds per-request state. One instance serves one ad: fields filled by handle and by the load
 * path are read later by the click and overlay code.
 */
public class PublicCustomAdapter extends PublicCustomSuperAdapter {

	/**
	 * The parsed ad. Most methods null-check it before use. handleClick can overwrite its link, so
	 * later reads see the replaced value.
	 */
	public PublicCustom publicCustom;
	/**
	 * The view holding the rendered ad. Each loadHtml call replaces it, clearCache drops it, and
	 * requestTimeOut passes whatever it holds at that moment.
	 */
	WebView webView;
	/**
	 * The button image inside the overlay. It is rebuilt whenever showClickOverlay rebuilds
	 * overlayLayout.
	 */
	WebView imageWebView;
	/**
	 * Makes sure PublicCustomOverlayThread starts at most once per adapter. It is never reset,
	 * including by clearCache.
	 */
	boolean timerStarted = false;
	/**
	 * Created lazily by showClickOverlay. Because clearCache nulls it, the next overlay request
	 * builds a fresh one.
	 */
	RelativeLayout overlayLayout;

	/**
	 * Built on first use and then reused. Their travel distance is fixed from the container width
	 * at that moment, so a later width change does not move the start or end point.
	 */
	TranslateAnimation showAnimation;
	TranslateAnimation hideAnimation;
	
	/**
	 * All three stay null until handle() runs. Methods that dereference configCenter or activity,
	 * such as countClick, need handle() to have set them first.
	 */
	Activity activity;
	FriendlayConfigInterface configInterface;
	FriendlayConfigCenter configCenter;

	/**
	 * handle() sets density from the device and starts adWidth/adHeight at 320x50 scaled by it.
	 * notifyAdResult recomputes them from the configured size for ad type 16.
	 */
	double density;
	double adWidth;
	double adHeight;


	/**
	 * Only notifyAdResult creates it, for ad type 2 when publicCustom.isCc is set. While it is
	 * null, showClickOverlay does nothing.
	 */
	RelativeLayout containerLayout;
	boolean isImageLoading;

	/** Any link of the ad is its click; an html ad (type 6) is received once its page has loaded. */
	final class PublicCustomWebViewClient extends android.webkit.WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// notifyAdResult clears its listener after the first report, so a page that finishes
			// more than once still reports success only once.
			if (publicCustom != null && publicCustom.type == 6) {
				notifyAdResult(true, webView);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from navigating. The ad stays on screen while
			// handleClick opens the target elsewhere.
			handleClick();
			return true;
		}
	}

	/**
	 * Only stores the interface and ration via the superclass. The activity, config center and
	 * sizes are resolved later in handle().
	 */
	public PublicCustomAdapter(FriendlayConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
		L.v("AdsMOGO SDK", "start public custom Api Adapter ");
	}

	/**
	 * Has five %s slots. buildImpressionUrl appends it unformatted, so the caller still has to
	 * fill the slots.
	 */
	String clickPathFormat = "/pclk/%s/%s/%s/%s?cp=%s";

	/**
	 * Click URLs are fired on a background UrlListLoadThread, so this method does not wait for
	 * them. configCenter must already be set by handle().
	 */
	public final void countClick() {
		if (publicCustom != null) {
			if (publicCustom.clickUrls != null && publicCustom.clickUrls.size() > 0) {
				UrlListLoadThread thread = new UrlListLoadThread(
						this,
						publicCustom.clickUrls);
				thread.start();
			}

		}
		// The core click count is only sent for ad types 2 and 16. The core is held weakly, so if
		// it has been collected this step is skipped silently.
		if (configCenter.getAdType() == 2 || configCenter.getAdType() == 16) {
			FriendlayCore core = adsMogoCoreReference.get();
			if (core != null) {
				core.countClick(this.getRation());
			}
		}

		L.v("AdsMOGO SDK", "sendCountClick finish");
	}

	/**
	 * Needs a non-null publicCustom. Runs only when publicCustom.al is 1 and the ration type is
	 * neither 45 nor 9. package_time records the moment of the call.
	 */
	void startCountService(int type) {
		if (publicCustom.al == 1 && type != 45 && type != 9) {
			L.d("AdsMOGO SDK", "start CountService");
			Intent i = new Intent(activity, CountService.class);
			i.putExtra("package_name", publicCustom.pn);
			i.putExtra("package_time", System.currentTimeMillis());
			i.putExtra("appid", configCenter.getAppid());
			i.putExtra("cid", publicCustom.cid);
			i.putExtra("uuid", GetUserInfo.getDeviceID(activity));
			i.putExtra("country", configCenter.getCountryCode());
			i.putExtra("adtype", "1");
			i.putExtra("type", this.getRation().type + "");
			i.putExtra("actype", "3");
			i.putExtra("secondDomain", FriendlayRequestDomain
					.getSecondDomain());
			activity.startService(i);
		}
	}

	// Adds a slide-in bar with a download / open button over the ad, or slides it out again
	void showClickOverlay(int x, int y) {
		// With no container there is nothing to attach to, so the whole call does nothing. That
		// includes starting the overlay thread.
		if (containerLayout != null) {
			// The overlay and its button are built once and reused on later calls, until
			// clearCache nulls overlayLayout.
			if (overlayLayout == null || containerLayout == null) {
				overlayLayout = null;
				overlayLayout = new RelativeLayout(activity);
				overlayLayout.setBackgroundColor(Color.parseColor("#80000000"));
				overlayLayout.setVisibility(View.GONE);
				imageWebView = null;
				imageWebView = new WebView(activity);
				imageWebView.setBackgroundColor(2);
				InputStream resourceStream;
				// launchType 2 picks the download button image, and anything else picks the open
				// button. A pngSize of 3 selects the 640 variant, and any other value selects the
				// 320 variant. Each image is looked up on the class path first, then as an app
				// asset.
				if (publicCustom != null && publicCustom.launchType == 2) {
					if (configCenter.getPngSize() == 3) {
						resourceStream = getClass().getResourceAsStream(
								"/renn/miniram/friendlay/assets/tow_click_download_btn_640.gif");
						if (resourceStream == null) {
							resourceStream = FriendlayUtilTool.openAsset(activity,
									"tow_click_download_btn_640.gif");
						}
					} else {
						resourceStream = getClass().getResourceAsStream(
								"/renn/miniram/friendlay/assets/tow_click_download_btn_320.gif");
						if (resourceStream == null) {
							resourceStream = FriendlayUtilTool.openAsset(activity,
									"tow_click_download_btn_320.gif");
						}
					}
				} else if (configCenter.getPngSize() == 3) {
					resourceStream = getClass().getResourceAsStream(
							"/renn/miniram/friendlay/assets/tow_click_open_webview_btn_640.gif");
					if (resourceStream == null) {
						resourceStream = FriendlayUtilTool.openAsset(activity,
								"tow_click_open_webview_btn_640.gif");
					}
				} else {
					resourceStream = getClass().getResourceAsStream(
							"/renn/miniram/friendlay/assets/tow_click_open_webview_btn_320.gif");
					if (resourceStream == null) {
						resourceStream = FriendlayUtilTool.openAsset(activity,
								"tow_click_open_webview_btn_320.gif");
					}
				}
				// Copies the stream into memory one byte at a time. A null stream or a read
				// failure is caught and leaves imageBytes null.
				byte[] imageBytes;
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					while (true) {
						int read = resourceStream.read();
						if (read == -1) {
							break;
						}
						out.write(read);
					}
					out.flush();
					resourceStream.close();
					imageBytes = out.toByteArray();
				} catch (Exception e) {
					e.printStackTrace();
					imageBytes = null;
				}
				// Embedding the image as a base64 data URI lets the button render without a
				// network request. Its 100x38 size matches the button size computed below.
				String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} </style><img width='100' height='38' src=\"data:image/jpeg;base64,"
						+ EtmobBase64.encodeToString(imageBytes, 0) + "\" />";
				imageWebView.loadDataWithBaseURL(null, html, "text/html", null, null);
				imageWebView.setFocusable(true);
				imageWebView.setOnTouchListener(new PublicCustomOverlayTouchListener(this));
				// Centres the translucent overlay over the ad, using the same pixel size as the
				// ad.
				RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
						(int) adWidth, (int) adHeight);
				overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				containerLayout.addView(overlayLayout, overlayParams);
				// Uses the same 100x38 units as the embedded image, scaled by density, so the
				// WebView exactly fits the picture.
				int buttonWidth = FriendlayScreenCalc.convertToScreenPixels(100, density);
				int buttonHeight = FriendlayScreenCalc.convertToScreenPixels(38, density);
				RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
						buttonWidth, buttonHeight);
				buttonParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
				buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				// The 10-pixel right margin is raw pixels and is not scaled by density, unlike the
				// button size.
				buttonParams.setMargins(0, 0, 10, 0);
				overlayLayout.addView(imageWebView, buttonParams);
			}
			// Each call toggles the overlay. A visible overlay slides its button out through the
			// hide animation. Otherwise the close button is hidden, the overlay is shown, and the
			// button slides in.
			if (overlayLayout.getVisibility() == View.VISIBLE) {
				if (hideAnimation == null) {
					hideAnimation = new TranslateAnimation(0.0F,
							FriendlayScreenCalc.convertToScreenPixels(30, density)
									+ containerLayout.getWidth(), 0.0F, 0.0F);
					hideAnimation.setDuration(200L);
					hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
					hideAnimation.setAnimationListener(new PublicCustomHideAnimationListener(this));
				}
				imageWebView.startAnimation(hideAnimation);
			} else {
				configInterface.setCloseButtonVisibility(View.GONE);
				overlayLayout.setVisibility(View.VISIBLE);
				if (showAnimation == null) {
					// The button starts off screen by the container width plus 30 scaled units,
					// and slides to its resting place in 200 time units.
					showAnimation = new TranslateAnimation(
							FriendlayScreenCalc.convertToScreenPixels(30, density)
									+ containerLayout.getWidth(), 0.0F, 0.0F, 0.0F);
					showAnimation.setDuration(200L);
					showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
				}
				imageWebView.startAnimation(showAnimation);
			}
			// Any exception while starting the thread is swallowed, but the flag is still set, so
			// a failed start is never retried.
			if (!timerStarted) {
				try {
					new PublicCustomOverlayThread(this, x, y).start();
				} catch (Exception e) {
				}
				timerStarted = true;
			}
		}
	}

	/**
	 * Returns true whatever is passed in.
	 */
	private boolean shouldHandleTouch(boolean handled) {
		return true;
	}

	/**
	 * nextDouble is in [0,1), so the truncated product is a valid index. For example, with 3
	 * domains, 0.7*3 = 2.1 gives index 2. An empty domain list makes get throw. The parts are
	 * concatenated as they are, with no separators added.
	 */
	private static String buildCustomUrl(String path) {
		int index = (int) (new Random().nextDouble() * (FriendlayRequestDomain
				.getThirdDomains().size()));
		return "http://cus." + FriendlayRequestDomain.getSecondDomain()
				+ FriendlayRequestDomain.getThirdDomains().get(index) + path;
	}

	/**
	 * Without a config center it returns without reporting any result.
	 */
	void loadCustomAd() {
		if (configCenter == null) {
			return;
		}
		// Ad type 16 sizes images from the configured width and height. It wraps them in an anchor
		// so that a tap navigates, which shouldOverrideUrlLoading turns into handleClick.
		if (configCenter.getAdType() == 16) {
			String html;
			switch (publicCustom.type) {
			case 1:
				L.d("AdsMOGO SDK", "Serving custom type: image");
				// Each missing field fails fast: it reports failure through notifyAdResult and
				// returns before any markup is posted.
				if (TextUtils.isEmpty(publicCustom.imageLink)) {
					L.e("AdsMOGO SDK", "image  imageLink is null");
					notifyAdResult(false, null);
					return;
				}
				html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
						+ String.format("<a href='http://www.adsmogo.com'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" width='%s' height='%s' src='%s'></img></a>",
								configCenter.getWidth(), configCenter.getHeight(),
								publicCustom.imageLink);
				break;
			case 2: {
				L.d("AdsMOGO SDK", "Serving custom type: icon");
				if (TextUtils.isEmpty(publicCustom.imageLink)) {
					L.e("AdsMOGO SDK", "icon imageLink is null");
					notifyAdResult(false, null);
					return;
				}
				if (TextUtils.isEmpty(publicCustom.adText)) {
					L.e("AdsMOGO SDK", "icon adText is null");
					notifyAdResult(false, null);
					return;
				}
				// Any exception along the config lookup chain is treated the same as a missing
				// Extra.
				Extra extra;
				try {
					extra = configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "icon extra is null:" + e);
					notifyAdResult(false, null);
					return;
				}
				if (extra == null) {
					L.e("AdsMOGO SDK", "icon extra is null");
					notifyAdResult(false, null);
					return;
				}
				// The colours are stored without a leading '#'. The format call below adds it.
				String bgColor = extra.bgColor;
				String textColor = extra.textColor;
				if (TextUtils.isEmpty(textColor) || TextUtils.isEmpty(bgColor)) {
					L.e("AdsMOGO SDK", "icon fgColor or bgColor is null");
					notifyAdResult(false, null);
					return;
				}
				html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
						+ String.format("<a href='http://www.adsmogo.com'><div style='width:%spx;height:%spx;background-color:%s'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" style='width:44px;height:44px;float:left;padding-bottom:3; padding-left:3; padding-right:6; padding-top:3;' src='%s'></img> <table width=\"267\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" ><tr height=\"50\"><td height=\"50\"align=\"left\" style=\"color:%s\">%s</td></tr></table></div></a>",
								configCenter.getWidth(), configCenter.getHeight(),
								"#" + bgColor, publicCustom.imageLink, "#" + textColor,
								publicCustom.adText);
				break;
			}
			case 6:
				L.d("AdsMOGO SDK", "Serving custom type: html");
				if (TextUtils.isEmpty(publicCustom.adText)) {
					L.e("AdsMOGO SDK", "html adText is null");
					notifyAdResult(false, null);
					return;
				}
				// Type 6 markup is used verbatim, with no anchor wrapper. Its success is reported
				// by onPageFinished rather than by the image callbacks.
				html = publicCustom.adText;
				break;
			case 7:
				L.d("AdsMOGO SDK", "Serving custom type: gif");
				if (TextUtils.isEmpty(publicCustom.imageLink)) {
					L.e("AdsMOGO SDK", "gif imageLink is null");
					notifyAdResult(false, null);
					return;
				}
				html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
						+ String.format("<a href='http://www.adsmogo.com'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" width='%s' height='%s' src='%s'></img></a>",
								configCenter.getWidth(), configCenter.getHeight(),
								publicCustom.imageLink);
				break;
			default:
				L.e("AdsMOGO SDK", "Unknown custom type!");
				notifyAdResult(false, null);
				return;
			}
			if (TextUtils.isEmpty("mogoHtml")) {
				L.e("AdsMOGO SDK", "mogoHtml is null");
				notifyAdResult(false, null);
			} else {
				// The markup is handed to the UI thread. With no handler, nothing is posted and no
				// result is reported here.
				Handler handler = configInterface.getHandler();
				if (handler != null) {
					handler.post(new PublicCustomHtmlLoadTask(this, html));
				}
			}
		} else if (configCenter.getAdType() == 32) {
			// Ad type 32 saves the ad fields to private preferences named after the app id. Each
			// put commits on its own, synchronously, before the loader thread starts.
			SharedPreferences sharedPreferences = activity.getSharedPreferences(
					configCenter.getAppid() + "MOGO", 0);
			sharedPreferences.edit().putString("adt", publicCustom.adt).commit();
			sharedPreferences.edit().putString("ade", publicCustom.ade).commit();
			sharedPreferences.edit().putString("link", publicCustom.link).commit();
			sharedPreferences.edit().putString("cid", publicCustom.cid).commit();
			sharedPreferences.edit().putString("nid", getRation().nid).commit();
			sharedPreferences.edit().putInt("type", getRation().type).commit();
			sharedPreferences.edit().putString("country", configCenter.getCountryCode()).commit();
			sharedPreferences.edit().putString("iurl", publicCustom.impUrlStrings).commit();
			sharedPreferences.edit().putString("curl", publicCustom.clickUrlStrings).commit();
			new Thread(new PublicCustomSplashLoadRunnable(this)).start();
		} else if (configCenter.getAdType() == 2) {
			String html;
			switch (publicCustom.type) {
			case 1:
				L.d("AdsMOGO SDK", "Serving custom type: image");
				if (TextUtils.isEmpty(publicCustom.imageLink)) {
					L.e("AdsMOGO SDK", "image  imageLink is null");
					notifyAdResult(false, null);
					return;
				}
				html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
						+ String.format("<img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" width='320' height='50' src='%s'></img>",
								publicCustom.imageLink);
				break;
			case 2: {
				L.d("AdsMOGO SDK", "Serving custom type: icon");
				if (TextUtils.isEmpty(publicCustom.imageLink)) {
					L.e("AdsMOGO SDK", "icon imageLink is null");
					notifyAdResult(false, null);
					return;
				}
				if (TextUtils.isEmpty(publicCustom.adText)) {
					L.e("AdsMOGO SDK", "icon adText is null");
					notifyAdResult(false, null);
					return;
				}
				Extra extra;
				try {
					extra = configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "icon extra is null:" + e);
					notifyAdResult(false, null);
					return;
				}
				if (extra == null) {
					L.e("AdsMOGO SDK", "icon extra is null");
					notifyAdResult(false, null);
					return;
				}
				String bgColor = extra.bgColor;
				String textColor = extra.textColor;
				if (TextUtils.isEmpty(textColor) || TextUtils.isEmpty(bgColor)) {
					L.e("AdsMOGO SDK", "icon fgColor or bgColor is null");
					notifyAdResult(false, null);
					return;
				}
				html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
						+ String.format("<div style='width:320px;height:50px;background-color:%s'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" style='width:44px;height:44px;float:left;padding-bottom:3; padding-left:3; padding-right:6; padding-top:3;' src='%s'></img> <table width=\"267\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" ><tr height=\"50\"><td height=\"50\"align=\"left\" style=\"color:%s\">%s</td></tr></table></div>",
								"#" + bgColor, publicCustom.imageLink, "#" + textColor,
								publicCustom.adText);
				break;
			}
			case 6:
				L.d("AdsMOGO SDK", "Serving custom type: html");
				if (TextUtils.isEmpty(publicCustom.adText)) {
					L.e("AdsMOGO SDK", "html adText is null");
					notifyAdResult(false, null);
					return;
				}
				html = publicCustom.adText;
				break;
			case 7:
				L.d("AdsMOGO SDK", "Serving custom type: gif");
				if (TextUtils.isEmpty(publicCustom.imageLink)) {
					L.e("AdsMOGO SDK", "gif imageLink is null");
					notifyAdResult(false, null);
					return;
				}
				html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
						+ String.format("<img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" width='320' height='50' src='%s'></img>",
								publicCustom.imageLink);
				break;
			default:
				L.e("AdsMOGO SDK", "Unknown custom type!");
				notifyAdResult(false, null);
				return;
			}
			if (TextUtils.isEmpty("mogoHtml")) {
				L.e("AdsMOGO SDK", "mogoHtml is null");
				notifyAdResult(false, null);
			} else {
				Handler handler = configInterface.getHandler();
				if (handler != null) {
					handler.post(new PublicCustomHtmlLoadTask(this, html));
				}
			}
		} else {
			L.e("AdsMOGO SDK", "nonsupport type");
			notifyAdResult(false, null);
		}
	}

	/**
	 * Chooses a host the same way as buildCustomUrl but with the imp prefix. It then appends
	 * clickPathFormat, whose placeholders are left for the caller.
	 */
	String buildImpressionUrl() {
		int index = (int) (new Random().nextDouble() * (FriendlayRequestDomain
				.getThirdDomains().size()));
		return "http://imp." + FriendlayRequestDomain.getSecondDomain()
				+ FriendlayRequestDomain.getThirdDomains().get(index) + clickPathFormat;
	}

	/**
	 * Fetches strURL and decodes it. It writes a PNG copy into the app's data directory under the
	 * md5 hex of url, and returns the bitmap. If decoding yields null, compress throws, and that
	 * failure, like any other, returns null.
	 */
	public final Bitmap downloadBitmap(String strURL, String url) {
		Bitmap bitmap = null;
		try {
			URL aURL = new URL(strURL);
			URLConnection conn = aURL.openConnection();
			HttpURLConnection httpConn = (HttpURLConnection) conn;

			InputStream is = httpConn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);

			String filename = url;
			String pathurl = "/data/data/"
					+ GetUserInfo.getPackageName(activity) + "/"
					+ FriendlayUtilTool.md5Hex(filename);
			FileOutputStream out = new FileOutputStream(pathurl);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			is.close();
			httpConn.disconnect();

		} catch (Exception e) {
			L.e("AdsMOGO SDK", "splashAD network resource failed");
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Builds the request path for the given mogoadtype, prefixes a random host, fetches it with
	 * timeouts, and parses the body. It returns null on every failure. Only a failure while
	 * building the URL, or an unsupported adtype for 48, also reports failure. Network and
	 * empty-body failures are left to the caller.
	 */
	public final PublicCustom requestPublicCustom(String url, int mogoadtype) {

		if (activity == null) {
			return null;
		}

		HttpClient httpClient;
		HttpGet httpGet;
		HttpResponse httpResp;
		HttpEntity httpEntity;
		String httpStr = null;

		String type = "2";
		String c = "";
		String uuid;
		String networkinfo;
		String loc;
		String adtype = "";
		String country;
		String appid = "";

		try {
			appid = configCenter.getAppid();
			// Maps the configured ad type to a request code: 2 becomes "1", 16 becomes "10", 32
			// becomes "12". Any other type leaves it empty.
			if (configCenter.getAdType() == 2) {
				adtype = "1";
			} else if (configCenter.getAdType() == 16) {
				adtype = "10";
			} else if (configCenter.getAdType() == 32) {
				adtype = "12";
			}
			country = configCenter.getCountryCode();
			uuid = GetUserInfo.getDeviceID(activity);
			networkinfo = GetUserInfo.getNetworkType(activity);
			loc = configCenter.getCityName();
			// Missing values get defaults. A country that is not exactly two characters is
			// replaced, so "USA" becomes "cn".
			if (TextUtils.isEmpty(loc))
				loc = "n";
			if (TextUtils.isEmpty(country) || country.length() != 2)
				country = "cn";
			// Mode 45 discards the url passed in and builds the request only from the exchange
			// template.
			if (mogoadtype == 45) {
				url = String
						.format(FriendlayRequestDomain.urlExchange,
								appid,
								country,
								adtype,
								type,
								networkinfo,
								loc,
								uuid);

			}
			else if(mogoadtype == 27){
				// the checksum is built from the path passed in, before it is formatted
				String h = type+"";
				// Hashes the fields in a fixed order, with the raw path and a constant suffix
				// appended. The result is sent later as header "c", so the server must concatenate
				// the same fields in the same order.
				c = FriendlayUtilTool.convertToHex(
						(appid + adtype + country + h + networkinfo
								+ uuid + url +"CHECKSUM_SALT_PLACEHOLDER"));
				url = String
						.format(FriendlayRequestDomain.urlMogo,
								appid,
								country,
								url,
								adtype,
								type,
								networkinfo,
								loc,
								uuid);
			}
			else if (mogoadtype == 48) {
				// Only codes "10" and "12" use the sized template, with the configured width and
				// height. Code "1" uses the plain one. Anything else fails here.
				if (adtype.equals("10")) {
					url = String
							.format(FriendlayRequestDomain.urlPremium_defind,
									appid,
									country,
									url,
									adtype,
									type,
									networkinfo,
									loc,
									configCenter.getWidth(),
									configCenter.getHeight(),
									uuid);

				} else if (adtype.equals("12")) {
					url = String
							.format(FriendlayRequestDomain.urlPremium_defind,
									appid,
									country,
									url,
									adtype,
									type,
									networkinfo, loc,
									configCenter.getWidth(),
									configCenter.getHeight(),
									uuid);

				} else if (adtype.equals("1")) {
					url = String.format(FriendlayRequestDomain.urlPremium,
							appid, country, url, adtype, type, networkinfo,
							loc, uuid);

				} else {
					L.e("AdsMOGO SDK", "nonsupport type");
					notifyAdResult(false, null);
					return null;
				}
			}
			else if (mogoadtype == 54) {
				url = String
						.format(FriendlayRequestDomain.urlRecommend,
								appid,
								country,
								url,
								adtype,
								type
								,networkinfo
								,loc
								,uuid
								);
			} else {
				// Any other mode falls back to the custom templates. Only code "10" includes the
				// configured size.
				if (adtype.equals("10")) {
					url = String.format(FriendlayRequestDomain.urlCustom_defind,
							appid, country, url, adtype,
							configCenter.getWidth(),
							configCenter.getHeight(), uuid);

				} else {
					url = String.format(FriendlayRequestDomain.urlCustom,
							appid, country, url, adtype, uuid);
				}
			}
		} catch (Exception e1) {
			L.e("AdsMOGO SDK", "getPublicCustom err:" + e1);
			notifyAdResult(false, null);
			return null;
		}
		// Prefixing happens after formatting, so every template produces a path and never a full
		// URL.
		url = buildCustomUrl(url);
		httpGet = new HttpGet(FriendlayRequestDomain.toServer(url));
		L.i("AdsMOGO SDK", "getAD Url:" + url);
		// Only mode 27 computes c, so only mode 27 sends the header.
		if (mogoadtype == 27) {
			httpGet.setHeader("c", c);
		}

		try {
			// The same TIMEOUT_TIME bounds both the connect and the read.
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					TIMEOUT_TIME);
			HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_TIME);
			httpClient = new DefaultHttpClient(httpParameters);
			httpResp = httpClient.execute(httpGet);
			httpEntity = httpResp.getEntity();
			// The body is decoded as UTF-8. A missing or empty body returns null without parsing.
			if (null != httpEntity) {
				httpStr = EntityUtils.toString(httpEntity, "UTF-8");
				if (TextUtils.isEmpty(httpStr)) {
					L.e("AdsMOGO SDK", "PublicCustom jsonString is null");
					return null;
				}
				return parseCustom(httpStr);
			} else {
				L.e("AdsMOGO SDK", "PublicCustom entity is null");
				return null;
			}
		} catch (ClientProtocolException e) {
			L.e("AdsMOGO SDK",
					"Caught ClientProtocolException in getAd()", e);
			return null;
		} catch (IOException e) {
			L.e("AdsMOGO SDK", "Caught IOException in getAd()", e);
			return null;
		}
	}

	/**
	 * Does nothing without an activity or with empty markup. In that case no result is reported
	 * from here.
	 */
	public final void loadHtml(String htmlStr) {
		if (activity != null && !TextUtils.isEmpty(htmlStr)) {
			// Rich-media path, for type 6 with isRm set. The match must be at an index above 0, so
			// markup that starts with the token is not handled here. The quoted token is replaced
			// so that its tag loads a bridge script and a second script tag is opened for the
			// mraid script.
			if (publicCustom.isRm && publicCustom.type == 6
					&& htmlStr.indexOf("mraid.js") > 0) {
				// The first domainFormat call passes "\"http" as the scheme, so the inserted text
				// begins with the quote that closes the original src attribute.
				String js = ("\"mraid.js\"").replace("\"mraid.js\"",
						String.format(domainFormat, "\"http", "my", "adsmogo")
								+ "/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script>"
								+ "<script type=\"application/javascript\" src=\""
								+ String.format(domainFormat, "http", "my",
										"adsmogo")
								+ "/SDK/IOS/rm/mogoRM/android_mraid.js\"");

				htmlStr = htmlStr.replace("\"mraid.js\"", js);
				// This view gets its own listener and the first touch listener. It gets no
				// WebViewClient or JavaScript interface here, and the method returns before the
				// type-based listeners below.
				webView = new FriendlayRMWebView(activity, new PublicCustomBannerRmViewListener(this));
				webView.setOnTouchListener(new PublicCustomFirstTouchListener(
						this));
				webView.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8",
						null);
				return;
			}
			// A new WebView is made on every call. JavaScript is enabled so that the image
			// onload/onerror handlers in the markup can call javaScriptInterface.
			webView = new WebView(activity);
			webView.setWebViewClient(new PublicCustomWebViewClient());
			WebSettings ws = webView.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setDefaultTextEncodingName("UTF-8");
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.addJavascriptInterface(
					new PublicCustomJavaScriptInterface(this),
					"javaScriptInterface");

			webView.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8",
					null);
			// Ad type 2 without isCc gets the second touch listener. With isCc, it marks the
			// ration and uses the area listener. For ad type 16, only type 6 gets a listener here.
			if (configCenter.getAdType() == 2) {
				if (publicCustom != null) {
					if (!publicCustom.isCc) {
						webView.setOnTouchListener(new PublicCustomSecondTouchListener(this));
					}
					else{
						this.getRation().isCc = true;
						webView.setOnTouchListener(new PublicCustomAreaTouchListener(this));
					}
				}
			} else if (configCenter.getAdType() == 16) {
				if (publicCustom != null
						&& publicCustom.type == 6) {
					webView.setOnTouchListener(new PublicCustomThirdTouchListener(this));
				}
			}

		}
	}

	/**
	 * The timer is always stopped first, even when nothing is reported. The listener is cleared at
	 * the end, so only the first call after a request reaches it.
	 */
	public final void notifyAdResult(boolean result, ViewGroup view) {
		shoutdownTimer();
		if (null != adsMogoCoreListener) {
			// When RIBAdcount is null, it returns before reporting and before clearing the
			// listener, so a later call can still report.
			if (RIBAdcount == null) {
				L.e("AdsMOGO SDK", "RIBAdcount is null");
				return;
			}
			// Records a key of the form "cid|type". For example, cid "a1" with type 9 gives
			// "a1|9", and an empty cid gives "|9".
			String nid = "";
			if (publicCustom != null
					&& !TextUtils.isEmpty(publicCustom.cid))
				nid = publicCustom.cid;
			RIBAdcount.getNidAndType()
					.put(nid + "|" + this.getRation().type,
							nid + "|" + this.getRation().type);
			if (!result) {
				adsMogoCoreListener.requestAdFail(view);

			} else {
				// Impression URLs are fired only on success, and never for ad type 32.
				if (publicCustom != null
						&& publicCustom.impUrls != null
						&& publicCustom.impUrls.size() > 0
						&& configCenter.getAdType() != 32) {
					UrlListLoadThread thread = new UrlListLoadThread(this,
							publicCustom.impUrls);
					thread.start();
				}

				// Ad type 16 resizes to the configured dimensions before reporting. Ad type 2
				// keeps the 320x50 size set in handle(). Other ad types get no success callback,
				// but the listener is still cleared.
				if (configCenter.getAdType() == 16) {
					adWidth = FriendlayScreenCalc.convertToScreenPixels(
							configCenter.getWidth(), density);
					adHeight = FriendlayScreenCalc.convertToScreenPixels(
							configCenter.getHeight(), density);
					adsMogoCoreListener.requestAdSuccess(view, this.getRation().type,(int) adWidth, (int) adHeight);
				} else if (configCenter.getAdType() == 2) {
					// Needs a non-null publicCustom. With isCc, the ad is wrapped in a centred
					// container, and showClickOverlay later draws into that same container.
					if (!publicCustom.isCc) {
						adsMogoCoreListener.requestAdSuccess(view, this.getRation().type, (int) adWidth,
								(int) adHeight);
					} else {
						containerLayout = new RelativeLayout(
								activity);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								(int) adWidth, (int) adHeight);
						lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
						containerLayout.addView(view, lp);
						adsMogoCoreListener.requestAdSuccess(containerLayout, this.getRation().type, (int) adWidth,
								(int) adHeight);
					}
				}

			}
			adsMogoCoreListener = null;
		}
	}

	@Override
	public final void reset() {
		this.countClick();
	}

	@Override
	public void clearCache() {
		if (webView != null) {
			webView.clearCache(true);
			webView.clearView();
			webView = null;
		}

		if (overlayLayout != null) {
			overlayLayout.setVisibility(android.view.View.GONE);
			overlayLayout = null;
		}

	}

	/**
	 * Resolves what a tap does from linkType and launchType. Every branch needs an activity and a
	 * non-null link.
	 */
	public final void handleClick() {
		if (activity != null) {
			// For resource type 8, the click URL permanently replaces link before the branch is
			// chosen.
			if (publicCustom != null
					&& !TextUtils.isEmpty(publicCustom.ad_res_clkUrl)
					&& publicCustom.ad_res_type == 8) {
				publicCustom.link = publicCustom.ad_res_clkUrl;
			}

			if (publicCustom != null && publicCustom.link != null) {
				if (publicCustom.linkType != 2) {
					// linkType 1 registers this adapter in SendClickSingleton under its toString
					// key and opens the in-app page. The click is not counted on this path here.
					// If that fails, the key is removed, the link opens externally, and the click
					// is counted.
					if (publicCustom.linkType == 1) {
						SendClickSingleton.getInstance();
						String key = toString();
						try {
							SendClickSingleton.getMap().put(key, this);
							Intent intent = new Intent(activity, FriendlayWebView.class);
							Bundle bundle = new Bundle();
							bundle.putString("link", publicCustom.link);
							bundle.putString("sendClickSingleton", key);
							intent.putExtras(bundle);
							activity.startActivity(intent);
						} catch (Exception e) {
							SendClickSingleton.getMap().remove(key);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(publicCustom.link));
							activity.startActivity(intent);
							countClick();
						}
					} else if (publicCustom.linkType == 7) {
						try {
							if(lastPackage != null) {
								Intent intent = activity.getPackageManager()
										.getLaunchIntentForPackage(lastPackage);
								activity.startActivity(intent);
								countClick();
							}
							else{
								Toast.makeText(activity, "打开应用失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							L.w("AdsMOGO SDK", "onclick open activity err:" + e);
							Toast.makeText(activity, "打开应用失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						// The remaining linkTypes open the link with ACTION_VIEW. Types 4 and 5
						// set a video or audio MIME type. The click is counted only if the start
						// succeeds.
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(publicCustom.link));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							if (publicCustom.linkType == 4) {
								intent.setDataAndType(Uri.parse(publicCustom.link), "video/*");
							}
							if (publicCustom.linkType == 5) {
								intent.setDataAndType(Uri.parse(publicCustom.link), "audio/*");
							}
							activity.startActivity(intent);
							countClick();
						} catch (Exception e) {
							L.w("AdsMOGO SDK", "onclick open activity err:" + e);
						}
					}
				} else if (publicCustom.launchType == 2) {
					if (!configInterface.getDownloadIsShowDialog()) {
						int adType = this.getRation().type;
						// 广告id
						String cid = publicCustom.cid;
						FriendlayUtilTool.startDownload(publicCustom.link,
								publicCustom.appName, activity,
								publicCustom.cpapkg,
								publicCustom.cpaiurl,
								publicCustom.cparurl,
								publicCustom.cpadurl);
						countClick();
						startCountService(getRation().type);
						this.onCustomEvent();
						return;
					}
					else{
						// Dialog text is Chinese when the country code is "cn" in any case, and
						// English otherwise. The dialog listeners receive the user's choice.
						String dialogTitle = "";
						String dialogMessage = "";
						String dialogPositiveButton = "";
						String dialogNegativeButton = "";
						if (configCenter.getCountryCode().equalsIgnoreCase("cn")) {
							dialogTitle = "提示";
							dialogMessage = "确定要下载吗?";
							dialogPositiveButton = "确认";
							dialogNegativeButton = "取消";
						} else {
							dialogTitle = "Message";
							dialogMessage = "Are you sure you want to download?";
							dialogPositiveButton = "OK";
							dialogNegativeButton = "Cancel";
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder.setMessage(dialogMessage).setTitle(dialogTitle)
								.setPositiveButton(dialogPositiveButton,
										new PublicCustomDialogConfirm(this))
								.setNegativeButton(dialogNegativeButton,
										new PublicCustomDialogCancel(this));
						builder.create();
						builder.show();
					}
				} else {
					// Any orientation other than landscape, including undefined, is treated as
					// portrait.
					int orientation = activity.getResources().getConfiguration().orientation;
					boolean isLandscape;
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						isLandscape = true;
					} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						isLandscape = false;
					} else {
						isLandscape = false;
					}

					ShowInfoDialog show = new ShowInfoDialog(this
							.getRation().type,
							this
									.getPublicCustom().cid, (FriendlayLayout) configInterface,
							activity, publicCustom.iconLink,
							publicCustom.appName, publicCustom.appDes,
							publicCustom.imageUrlList, publicCustom.link,
							isLandscape, this);
					// This path starts the count service but does not count a click here.
					show.show();
					startCountService(getRation().type);

				}
			} else {
				L.w("AdsMOGO SDK",
						"In onInterceptTouchEvent(), but custom.link is null");

			}
		}
	}

	@Override
	public final void onCustomEvent() {
		// The repeat check runs only for a non-empty pn on an ad that is not marked isExtend.
		if (publicCustom != null
				&& !TextUtils.isEmpty(publicCustom.pn) && !publicCustom.isExtend) {
			RepeatCheck.isAppRepeated(
					activity, publicCustom.pn);
		}
	}

	/**
	 * Fills scheme, subdomain and name into a host ending in .com. loadHtml uses it to build
	 * script addresses.
	 */
	private String domainFormat = "%s://%s.%s.com";

	@Override
	public final PublicCustom getPublicCustom() {
		return publicCustom;
	}

	@Override
	public void finish() {
		this.adsMogoCoreListener = null;
		this.adsMogoInterstitialCloseedListener = null;
		L.e("AdsMOGO SDK", "Ad Finished");
	}

	@Override
	public void handle() {
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> reference = configInterface.getActivityReference();
		if (reference == null) {
			return;
		}
		activity = reference.get();
		if (activity == null || (activity != null && activity.isFinishing())) {
			return;
		}
		ScheduledTaskExecutor scheduler = configInterface.getScheduler();
		if (scheduler == null) {
			return;
		}
		configCenter = configInterface.getFriendlayConfigCenter();
		if (configCenter == null) {
			return;
		}
		// The timeout covers the request, the parsing and the rendering: TIMEOUT_TIME plus 8000.
		this.startTimer(TIMEOUT_TIME + 8000);

		boolean hasError = false;
		density = FriendlayScreenCalc.getDensity(activity);
		adWidth = FriendlayScreenCalc.convertToScreenPixels(320, density);
		adHeight = FriendlayScreenCalc.convertToScreenPixels(50, density);

		// Ad type 32 drops the timeout and posts the splash task. Without a handler it returns
		// before the load is scheduled; otherwise it still goes on to schedule the normal load.
		if (configCenter.getAdType() == 32) {
			this.shoutdownTimer();
			Handler handler = configInterface.getHandler();
			if (handler == null) {
				return;
			}
			handler.post(new PublicCustomSplashTask(this));
		}

		// A true return from scheduleOnce is treated as an error and reported as failure. An
		// exception is only logged, and hasError stays false.
		try {
			hasError = scheduler.scheduleOnce(new PublicCustomLoadTask(this),
					0L, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (hasError) {
			notifyAdResult(false, null);
		}
	}

	

	@Override
	public boolean onClickCloseButton() {
		FriendlayInterstitialCore core = adsMogoInterstitialCoreReference.get();
		if(core != null){
			return core.clickCloseButton();
		}
		return false;
	}

	@Override
	public void onPageComplete() {
		this.countClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "html img load time out");
		this.notifyAdResult(false, webView);
	}

	@Override
	public Ration click() {
		return null;
	}
}
