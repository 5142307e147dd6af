/*
 * Runs one custom interstitial ad from request to display. handle() checks the host activity and
 * config, reads show delay and interval from the extra config, starts a timeout timer and starts a
 * PublicCustomRequestAdRunnable on a new thread. fetchPublicCustom builds a signed or unsigned
 * request URL from config and device data and parses the JSON reply into publicCustom. renderAd
 * then picks a path from the ad type and publicCustom, and showInterstitialAd presents the
 * prepared WebView in a dialog or opens FriendlayWebView. handleClick routes taps by linkType and
 * launchType, and every outcome ends in sendInterstitialRequestResult, which reports once and then
 * drops the core listener.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import renn.miniram.friendlay.video.FriendlayLayout;
import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.video.InterstitialDialog;
import renn.miniram.friendlay.video.ShowFullScreenDialog;
import renn.miniram.friendlay.video.ShowInfoDialog;
import renn.miniram.friendlay.video.VideoPlayerView;
import renn.miniram.friendlay.controller.SendClickSingleton;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.controller.service.CountService;
import renn.miniram.friendlay.encryption.MD5;
import renn.miniram.friendlay.itl.AdapterRegistry;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.itl.FriendlayInterstitialCore;
import renn.miniram.friendlay.model.obj.Extra;
import renn.miniram.friendlay.model.obj.PublicCustom;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.model.obj.S2sEntity;
import renn.miniram.friendlay.mriad.view.FriendlayRMWebView;
import renn.miniram.friendlay.util.FriendlayRequestDomain;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.RepeatCheck;

public class PublicCustomInterstitialAdapter extends PublicCustomSuperAdapter {
	/**
	 * Milliseconds-style delay taken from extra.ach in handle(); the MRAID path overwrites it with
	 * publicCustom.ach * 1000, and any nonzero value makes showInterstitialAd call
	 * fullScreenDialog.startThread().
	 */
	private int showDelay;
	/**
	 * Playback position saved by PauseVideo and restored by ResumeVideo, which then sets it to -1
	 * so a later resume without a pause does not seek back.
	 */
	private int videoPosition;
	private double density;
	/**
	 * Taken from extra.ib in handle() and passed unchanged to ShowFullScreenDialog; it stays 1
	 * when the extra config is null.
	 */
	private int interval = 1;
	InterstitialDialog customDialog;
	private ShowFullScreenDialog fullScreenDialog;
	/**
	 * Three %s slots filled in order as scheme, host label and domain; loadHtml fills it to build
	 * the two script URLs spliced into MRAID creatives.
	 */
	private String urlTemplate = "%s://%s.%s.com";
	FriendlayConfigInterface configInterface;
	FriendlayConfigCenter configCenter;
	VideoPlayerView videoView = null;
	TextView tipView = null;
	WebView webView;
	boolean videoStarted = false;
	boolean resumePending = false;
	public PublicCustom publicCustom;
	/**
	 * Set by loadHtml and read by showInterstitialAd, which then casts webView to
	 * FriendlayRMWebView and uses InterstitialDialog instead of ShowFullScreenDialog.
	 */
	private boolean rmAd=false;
	/**
	 * Matches one CJK unified ideograph in the range U+4E00 to U+9FA5; loadVideo uses it to
	 * percent-encode such characters before parsing the URL.
	 */
	private String chineseCharPattern = "[\\u4e00-\\u9fa5]";
	/**
	 * Set back to true at the start of every handle() call and cleared only through clearReady.
	 */
	boolean ready = true;
	/**
	 * Cache file path for an MP4 video, derived in loadVideo from the MD5 of its URL.
	 */
	String videoPath = "";
	public Handler uiHandler = new PublicCustomCountdownHandler(this);
	Handler imageHandler = new PublicCustomInterstitialRefreshHandler(this);
	/**
	 * Set by buildHtml from the current orientation and read by showInterstitialAd, so the sizing
	 * there reflects the orientation at the time the HTML was built.
	 */
	private boolean screenHorizontal = false;
	/**
	 * Only stores the config interface and ration through the superclass; configInterface and
	 * configCenter stay null until handle() runs.
	 */
	public PublicCustomInterstitialAdapter(
			FriendlayConfigInterface adsMogoConfigInterface, Ration ration) {
		super(adsMogoConfigInterface, ration);
		L.v("AdsMOGO SDK", "start public custom Api Adapter ");
	}

	// Static helpers used by the adapter's listener, handler and runnable classes.
	static VideoPlayerView clearVideoView(PublicCustomInterstitialAdapter adapter,
			VideoPlayerView view) {
		// Ignores the passed view and always returns null, so a caller can clear the field and
		// assign the result in one expression.
		adapter.videoView = null;
		return null;
	}

	/**
	 * Starts CountService only when publicCustom.al is 1 and the ration type is neither 45 nor 9;
	 * it is called after a download starts and after the info dialog is shown.
	 */
	private void startCountService(int requestedAdType) {
		Activity activity2;
		try {
			activity2 = (Activity) ((FriendlayConfigInterface) adsMogoConfigInterfaceReference
					.get()).getActivityReference().get();
		} catch (Exception ex) {
			activity2 = null;
		}
		if (this.publicCustom.al != 1) {
			return;
		}
		if (requestedAdType == 45 || requestedAdType == 9) {
			return;
		}
		L.d("AdsMOGO SDK", "start CountService");
		// The extras carry the package name from publicCustom.pn, the current time in
		// milliseconds, app id, campaign id, device id, country and ration type, with fixed adtype
		// "1" and actype "3".
		Intent intent = new Intent(activity2, CountService.class);
		intent.putExtra("package_name", this.publicCustom.pn);
		intent.putExtra("package_time", System.currentTimeMillis());
		intent.putExtra("appid", this.configCenter.getAppid());
		intent.putExtra("cid", this.publicCustom.cid);
		intent.putExtra("uuid", GetUserInfo.getDeviceID(activity2));
		intent.putExtra("country", this.configCenter.getCountryCode());
		intent.putExtra("adtype", "1");
		intent.putExtra("type", "" + getRation().type);
		intent.putExtra("actype", "3");
		intent.putExtra("secondDomain", FriendlayRequestDomain.getSecondDomain());
		activity2.startService(intent);
	}

	/**
	 * Chooses the render path after publicCustom is filled: ad type 128 goes to the image handler
	 * or to HTML built by buildHtml, ad type 8 posts an ImageLoadRunnable for imageLink, and any
	 * other type fails the request at once.
	 */
	static void renderAd(PublicCustomInterstitialAdapter adapter) {
		if (adapter.configCenter != null) {
			if (adapter.configCenter.getAdType() == 128) {
				// For ad_res_type 8 no HTML is built; an empty message is sent to imageHandler
				// instead.
				if (adapter.publicCustom.ad_res_type == 8) {
					Message message = new Message();
					adapter.imageHandler.sendMessage(message);
				} else {
					String html = adapter.buildHtml();
					// buildHtml returns null when there is no activity, no publicCustom, or a
					// publicCustom.type other than 1, 6 or 7, so each of these cases fails the
					// request here.
					if (TextUtils.isEmpty(html)) {
						L.e("AdsMOGO SDK", "mogoHtml is null");
						adapter.sendInterstitialRequestResult(false);
					} else {
						Handler handler = adapter.configInterface.getHandler();
						// When the config interface has no handler, nothing is posted and no
						// result is sent from this method.
						if (handler != null) {
							handler.post(new HtmlLoadRunnable(adapter, html));
						}
					}
				}
			} else if (adapter.configCenter.getAdType() == 8) {
				Handler handler = adapter.configInterface.getHandler();
				if (handler != null) {
					handler.post(new ImageLoadRunnable(adapter,
							adapter.publicCustom.imageLink));
				}
			} else {
				L.e("AdsMOGO SDK", "nonsupport type");
				adapter.sendInterstitialRequestResult(false);
			}
		}
	}

	static void startCountServiceFor(PublicCustomInterstitialAdapter adapter,
			int requestedAdType) {
		adapter.startCountService(requestedAdType);
	}

	/**
	 * Streams the URL into the file at str2 in 1 KB chunks with 30-second connect and read
	 * timeouts, returning true once read() reports no more bytes; on IOException it deletes the
	 * partial file and returns false.
	 */
	public static boolean downloadFile(String str, String str2) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(str)
					.openConnection();
			conn.setConnectTimeout(1000 * 30);
			conn.setReadTimeout(1000 * 30);
			conn.setDoInput(true);
			conn.connect();

			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(str2);
			byte[] buffer = new byte[1024];
			while (true) {
				int size = in.read(buffer);
				if (size > 0) {
					out.write(buffer, 0, size);
				} else {
					out.close();
					in.close();
					return true;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			new File(str2).delete();
			return false;
		}
	}

	/**
	 * Ignores flag; always clears videoStarted and returns false so startVideo can start playback
	 * again.
	 */
	static boolean clearVideoStarted(PublicCustomInterstitialAdapter adapter,
			boolean flag) {
		adapter.videoStarted = false;
		return false;
	}

	/**
	 * Ignores flag; always clears ready and returns false.
	 */
	static boolean clearReady(PublicCustomInterstitialAdapter adapter,
			boolean flag) {
		adapter.ready = false;
		return false;
	}

	/**
	 * Ignores flag; always sets resumePending and returns true; ResumeVideo clears it after
	 * restarting playback.
	 */
	static boolean markResumePending(PublicCustomInterstitialAdapter adapter,
			boolean flag) {
		adapter.resumePending = true;
		return true;
	}

	private static String buildAdUrl(String str) {
		int nextDouble = (int) (new Random().nextDouble() * FriendlayRequestDomain
				.getThirdDomains().size());
		StringBuilder sb = new StringBuilder();
		sb.append("http://cus.").append(FriendlayRequestDomain.getSecondDomain())
				.append((String) FriendlayRequestDomain.getThirdDomains().get(nextDouble))
				.append(str);
		return sb.toString();
	}

	/**
	 * Returns the parsed ad or null; null comes back when there is no activity, when building the
	 * URL throws, when the reply entity or body is empty, or on HTTP errors, and only some of
	 * these paths also report failure.
	 */
	public final PublicCustom fetchPublicCustom(String format,
			int requestedAdType) {
		String typeParam;
		String realTimeUrl;
		String hashCode = "";
		L.d("AdsMOGO SDK", "req mogo getPublicCustom");
		Activity activity;
		try {
			activity = (Activity) ((FriendlayConfigInterface) adsMogoConfigInterfaceReference
					.get()).getActivityReference().get();
		} catch (Exception e) {
			activity = null;
		}
		if (activity == null) {
			return null;
		}
		try {
			String appKey = this.configCenter.getAppid();
			// Maps the config ad type to the request type parameter: 128 to "6", 8 to "11",
			// anything else to an empty string.
			if (this.configCenter.getAdType() == 128) {
				typeParam = "6";
			} else if (this.configCenter.getAdType() == 8) {
				typeParam = "11";
			} else {
				typeParam = "";
			}
			String countryCode = this.configCenter.getCountryCode();
			String deviceId = GetUserInfo.getDeviceID(activity);
			String networkTypeSimplified = GetUserInfo.getNetworkType(activity);
			String cityEncrypted = this.configCenter.getCityName();
			// Fills in defaults so every format slot gets a value: city becomes "n" when empty,
			// and any country code that is not exactly two characters becomes "cn", so "usa" is
			// sent as "cn".
			if (TextUtils.isEmpty(cityEncrypted)) {
				cityEncrypted = "n";
			}
			if (TextUtils.isEmpty(countryCode) || countryCode.length() != 2) {
				countryCode = "cn";
			}
			// The requested ad type picks the URL template: 45 uses the exchange URL without the
			// format value, 27 the signed URL, 48 the premium URL, 54 the recommend URL, and any
			// other type the shorter custom URL.
			if (requestedAdType == 45) {
				realTimeUrl = String.format(FriendlayRequestDomain.urlExchange, appKey, countryCode,
						typeParam, "2", networkTypeSimplified, cityEncrypted,
						deviceId);
			} else if (requestedAdType == 27) {
				realTimeUrl = String.format(FriendlayRequestDomain.urlMogo, appKey, countryCode,
						format, typeParam, "2", networkTypeSimplified,
						cityEncrypted, deviceId);
				// The signature input uses a different order from the URL: app key, type, country,
				// "2", network, device id and format, followed by a constant suffix; the hex form
				// is sent as header "c" below for type 27 only.
				hashCode = appKey + typeParam + countryCode + "2"
						+ networkTypeSimplified + deviceId + format
						+ "YOUR_REQUEST_SIGNING_KEY";
				hashCode = FriendlayUtilTool.convertToHex(hashCode);
			} else if (requestedAdType == 48) {
				// Both accepted type parameters build the same URL; this check only rejects an ad
				// type other than 128 or 8 for premium requests.
				if (typeParam.equals("11")) {
					realTimeUrl = String.format(FriendlayRequestDomain.urlPremium, appKey, countryCode,
							format, typeParam, "2", networkTypeSimplified,
							cityEncrypted, deviceId);
				} else if (typeParam.equals("6")) {
					realTimeUrl = String.format(FriendlayRequestDomain.urlPremium, appKey, countryCode,
							format, typeParam, "2", networkTypeSimplified,
							cityEncrypted, deviceId);
				} else {
					L.e("AdsMOGO SDK", "nonsupport type");
					sendInterstitialRequestResult(false);
					return null;
				}
			} else if (requestedAdType == 54) {
				realTimeUrl = String.format(FriendlayRequestDomain.urlRecommend, appKey, countryCode,
						format, typeParam, "2", networkTypeSimplified,
						cityEncrypted, deviceId);
			} else if (typeParam.equals("11")) {
				realTimeUrl = String.format(FriendlayRequestDomain.urlCustom, appKey, countryCode,
						format, typeParam, deviceId);
			} else {
				realTimeUrl = String.format(FriendlayRequestDomain.urlCustom, appKey, countryCode,
						format, typeParam, deviceId);
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "getPublicCustom err:" + e);
			sendInterstitialRequestResult(false);
			return null;
		}
		// The template result is turned into a full URL by buildAdUrl and then passed through
		// FriendlayRequestDomain.toServer before the GET is made.
		HttpGet httpGet = new HttpGet(FriendlayRequestDomain.toServer(buildAdUrl(realTimeUrl)));
		L.i("AdsMOGO SDK", "getAD Url:" + buildAdUrl(realTimeUrl));
		if (requestedAdType == 27) {
			httpGet.setHeader("c", hashCode);
		}
		try {
			BasicHttpParams newParams = new BasicHttpParams();
			// TIMEOUT_TIME bounds both the connect and the socket read; handle() sets the overall
			// ad timer 8000 beyond this value.
			HttpConnectionParams.setConnectionTimeout(newParams, TIMEOUT_TIME);
			HttpConnectionParams.setSoTimeout(newParams, TIMEOUT_TIME);
			DefaultHttpClient httpclient = new DefaultHttpClient(newParams);
			HttpEntity r_entity = httpclient.execute(httpGet).getEntity();
			String jsonString;
			// A null entity or an empty body returns null without calling
			// sendInterstitialRequestResult, unlike the URL-building failures above.
			if (r_entity != null) {
				jsonString = EntityUtils.toString(r_entity, "UTF-8");
				if (TextUtils.isEmpty(jsonString)) {
					L.e("AdsMOGO SDK",
							"PublicCustom jsonString is null");
					return null;
				}
				return parseCustom(jsonString);
			}
			L.e("AdsMOGO SDK", "PublicCustom entity is null");
			return null;
		} catch (ClientProtocolException e) {
			L.e("AdsMOGO SDK",
					"Caught ClientProtocolException in getAd()", e);
		} catch (IOException ioe) {
			L.e("AdsMOGO SDK", "Caught IOException in getAd()", ioe);
		}
		return null;
	}

	/**
	 * Sends every click-tracking URL on a separate UrlListLoadThread, then records the click count
	 * even when the list is empty.
	 */
	public final void reportClick() {
		if (publicCustom != null && publicCustom.clickUrls != null
				&& publicCustom.clickUrls.size() > 0) {
			new UrlListLoadThread(this, publicCustom.clickUrls).start();
		}
		sendInterstitialClickCount();
		L.v("AdsMOGO SDK", "sendCountClick finish");
	}

	/**
	 * Builds a VideoPlayerView with a hidden tip TextView inside a RelativeLayout and adds it to
	 * the config view. Non-MP4 URLs stream only when the network type is "2"; MP4 URLs play from a
	 * local cache file when one exists and otherwise stream under the same network check while a
	 * StringPairRunnable runs on its own thread.
	 */
	public final void loadVideo(String videoUrl) {
		Activity activity;
		try {
			activity = (Activity) ((FriendlayConfigInterface) adsMogoConfigInterfaceReference
					.get()).getActivityReference().get();
		} catch (Exception e) {
			activity = null;
		}
		if (activity == null || TextUtils.isEmpty(videoUrl)) {
			return;
		}
		// Percent-encode Chinese characters in the URL
		Matcher matcher = Pattern.compile(chineseCharPattern).matcher(videoUrl);
		// groupCount() is 0 for this pattern, so only group(0) is replaced; replaceAll swaps every
		// occurrence of that character with its UTF-8 percent form, so one ideograph becomes three
		// %XX triples.
		while (matcher.find()) {
			int i = 0;
			while (i <= matcher.groupCount()) {
				try {
					videoUrl = videoUrl.replaceAll(matcher.group(i),
							URLEncoder.encode(matcher.group(i), "utf-8"));
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				i++;
			}
		}
		Uri uri = Uri.parse(videoUrl);
		tipView = new TextView(activity);
		tipView.setVisibility(View.GONE);
		tipView.setBackgroundColor(Color.argb(100, 128, 155, 173));
		tipView.setTextColor(Color.WHITE);
		videoView = new VideoPlayerView(activity);
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		MediaController mediaCtrl = new MediaController(activity);
		mediaCtrl.hide();
		// On the wrong network type both branches fail the request, drop videoView and empty the
		// config view before returning.
		if (videoUrl.indexOf(".mp4") == -1 && videoUrl.indexOf(".MP4") == -1) {
			String networkType = GetUserInfo.getNetworkType(activity);
			if (networkType.equals("2")) {
				videoView.setVideoURI(uri);
			} else {
				L.e("AdsMOGO SDK", "The network is not WiFi");
				sendInterstitialRequestResult(false);
				this.videoView = null;
				this.configCenter.getView().removeAllViews();
				return;
			}
		} else {
			// The cache file name is the MD5 of the full, already encoded URL, so the same URL
			// always maps to the same file.
			File file = new File("/sdcard/MOGO_VIDEO");
			if (!file.exists()) {
				file.mkdir();
			}
			videoPath = "/sdcard/MOGO_VIDEO/" + MD5.MD5Encode(videoUrl);
			file = new File(videoPath);
			if (!file.exists()) {
				String networkType = GetUserInfo.getNetworkType(activity);
				if (networkType.equals("2")) {
					videoView.setVideoURI(uri);
					(new Thread(new StringPairRunnable(this, videoUrl,
							videoPath))).start();
				} else {
					L.e("AdsMOGO SDK", "The network is not WiFi");
					sendInterstitialRequestResult(false);
					this.videoView = null;
					this.configCenter.getView().removeAllViews();
					return;
				}
			} else {
				videoView.setVideoPath(videoPath);
			}
		}
		// The listeners are attached after the source is set, on both the stream and cached-file
		// paths.
		videoView.setOnErrorListener(new PublicCustomVideoErrorListener(this));
		videoView.setOnPreparedListener(new PublicCustomVideoPreparedListener(
				this));
		videoView.setOnCompletionListener(new PublicCustomVideoCompletionListener(
				this));
		videoView.setOnTouchListener(new PublicCustomInterstitialTouchListener(
				this));
		// -2 is WRAP_CONTENT and -1 is RelativeLayout.TRUE, so the tip view sits at the top right
		// with 2-pixel margins above the video.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		layoutParams.setMargins(0, 2, 2, 0);
		relativeLayout.addView(videoView);
		relativeLayout.addView(tipView, layoutParams);
		// When the config view is missing, the layout is built but never attached, and the request
		// fails.
		if (configCenter.getView() != null) {
			ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			this.configCenter.getView().addView(relativeLayout, llp);
		} else {
			L.i("AdsMOGO SDK", "Video ViewGroup is null");
			sendInterstitialRequestResult(false);
		}
	}

	
	/**
	 * Builds the ad WebView from HTML without adding it to any layout; showInterstitialAd later
	 * places it in a dialog. MRAID creatives get FriendlayRMWebView, and everything else gets a
	 * plain WebView with JavaScript and the bridge object.
	 */
	public final void loadHtml(String htmlContent) {
		Activity activity;
		try {
			activity = (Activity) ((FriendlayConfigInterface) adsMogoConfigInterfaceReference
					.get()).getActivityReference().get();
		} catch (Exception e) {
			activity = null;
		}
		if (activity == null || TextUtils.isEmpty(htmlContent)) {
			return;
		}
		// indexOf(...) > 0 requires "mraid.js" after the first character, which always holds
		// inside a script tag; the replace swaps the quoted name for a bridge script URL, closes
		// that tag and opens a second script tag for the MRAID script.
		if (publicCustom.isRm &&  publicCustom.type == 6 && htmlContent.indexOf("mraid.js")>0){
			rmAd=true;
			String polymethodCode = htmlContent.replace(
					"\"mraid.js\"",
					String.format(urlTemplate, "\"http", "my", "adsmogo")
							+ "/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script><script type=\"application/javascript\" src=\""
							+ String.format(urlTemplate, "http", "my", "adsmogo")
							+ "/SDK/IOS/rm/mogoRM/android_mraid.js\"");
			webView = new FriendlayRMWebView(activity,new PublicCustomRmViewListener(this));
			webView.setOnTouchListener(new InterstitialTouchDownListener(this));
			webView.loadDataWithBaseURL(null, polymethodCode, "text/html",
					"UTF-8", null);
			return;
		}
		rmAd=false;
		webView = new WebView(activity);
		webView.setWebViewClient(new PublicCustomInterstitialWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// The bridge name must stay "javaScriptInterface" because the img onload and onError
		// handlers in buildHtml call window.javaScriptInterface.
		webView.addJavascriptInterface(new PublicCustomInterstitialJavaScriptInterface(this),
				"javaScriptInterface");
		
		webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8",
				null);
		// Only HTML ads of type 6 under ad type 128 get the touch-up listener; image HTML of types
		// 1 and 7 does not.
		if (configCenter.getAdType() == 128 && publicCustom.type == 6) {
			webView.setOnTouchListener(new InterstitialTouchUpListener(this));
		}
	}
	
	/**
	 * Returns false when there is no activity or no link, and true once a branch has run, even if
	 * launching the target failed.
	 */
	public final boolean handleClick() {
		Activity activity;
		try {
			activity = (Activity) ((FriendlayConfigInterface) adsMogoConfigInterfaceReference
					.get()).getActivityReference().get();
		} catch (Exception e) {
			activity = null;
		}
		if (activity == null) {
			return false;
		}
		// For ad_res_type 8 the click URL replaces link, so every branch below opens
		// ad_res_clkUrl.
		if (publicCustom != null && !TextUtils.isEmpty(publicCustom.ad_res_clkUrl) && publicCustom.ad_res_type == 8) {
			publicCustom.link=publicCustom.ad_res_clkUrl;
		}
		if (publicCustom == null || TextUtils.isEmpty(publicCustom.link)) {
			L.w("AdsMOGO SDK",
					"In onInterceptTouchEvent(), but custom.link is null");
			return false;
		}
		// Closes the full-screen dialog before opening any target, for ad type 128 only.
		if (configCenter.getAdType() == 128 && fullScreenDialog != null) {
			fullScreenDialog.closeDialog();
		}
		// Any linkType except 2 opens the link directly; linkType 2 either starts a download or
		// shows the info dialog, depending on launchType.
		if (publicCustom.linkType != 2) {
			if (publicCustom.linkType == 1) {
				SendClickSingleton.getInstance();
				String imp_time = this.toString();
				try {
					// The adapter is stored in SendClickSingleton under its own toString() key,
					// and that key is passed to FriendlayWebView. reportClick is not called on
					// this success path; the catch removes the key, opens the link with a VIEW
					// intent and reports the click.
					SendClickSingleton.getMap().put(imp_time, this);
					Intent intent = new Intent(activity, FriendlayWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link",	 publicCustom.link);
					bundle.putString("sendClickSingleton", imp_time);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} catch (Exception e2) {
					SendClickSingleton.getMap().remove(imp_time);
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(publicCustom.link));
					activity.startActivity(intent);
					reportClick();
				}
			} else if (publicCustom.linkType == 7) {
				try {
					// lastPackage comes from the superclass; when it is null or the launch throws,
					// only a toast is shown and no click is reported.
					if (lastPackage != null) {
						activity.startActivity(activity.getPackageManager()
								.getLaunchIntentForPackage(lastPackage));
						reportClick();
					} else {
						Toast.makeText(activity, "打开应用失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					L.w("AdsMOGO SDK", "onclick open activity err:" + e);
					Toast.makeText(activity, "打开应用失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				try {
					Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(publicCustom.link));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// setDataAndType replaces the data and MIME type together, so linkType 4 opens
					// as video and 5 as audio; other types keep the plain VIEW intent.
					if(publicCustom.linkType==4){
						intent.setDataAndType(Uri.parse(publicCustom.link), "video/*");
					}
					if(publicCustom.linkType==5){
						intent.setDataAndType(Uri.parse(publicCustom.link), "audio/*");
					}
					activity.startActivity(intent);
					reportClick();
				} catch (Exception e) {
					L.w("AdsMOGO SDK", "onclick open activity err:" + e);
				}
			}
			return true;
		} else if (publicCustom.launchType == 2) {
			if (configInterface.getDownloadIsShowDialog()) {
				String title;
				String meg;
				String ok;
				String cancle;
				// Chinese dialog strings are used when the country code equals "cn" in any case,
				// English strings otherwise.
				if (this.configCenter.getCountryCode().equalsIgnoreCase("cn")) {
					title = "提示";
					meg = "确定要下载吗?";
					ok = "确认";
					cancle = "取消";
				} else {
					title = "Message";
					meg = "Are you sure you want to download?";
					ok = "OK";
					cancle = "Cancel";
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(meg)
						.setTitle(title)
						.setPositiveButton(ok,
								new PublicCustomInterstitialClickListener(this))
						.setNegativeButton(cancle,
								new PublicCustomInterstitialDialogCancel(this));
				builder.create();
				builder.show();
			} else {
				int homeConfig = getRation().type;
				String cid = this.publicCustom.cid;
				// Without the dialog the download starts at once, and then the click, the count
				// service and the repeat check follow in this order.
				FriendlayUtilTool.startDownload(publicCustom.link,
						publicCustom.appName, activity, publicCustom.cpapkg,
						publicCustom.cpaiurl, publicCustom.cparurl,
						publicCustom.cpadurl);
				reportClick();
				startCountService(getRation().type);
				onCustomEvent();
			}
		} else {
			Configuration con = activity.getResources().getConfiguration();
			int ori = con.orientation;
			boolean isHorizontal = false;
			// Orientations other than landscape or portrait leave isHorizontal false.
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				isHorizontal = true;
			} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
				isHorizontal = false;
			}
			// The info dialog receives this adapter; no click is reported on this path, only the
			// count service is started.
			ShowInfoDialog infoDialog = new ShowInfoDialog(getRation().type,
					publicCustom.cid,(FriendlayLayout) configInterface, activity,
					publicCustom.iconLink, publicCustom.appName,
					publicCustom.appDes, publicCustom.imageUrlList,
					publicCustom.link, isHorizontal,this);
			infoDialog.show();
			startCountService(getRation().type);
		}
		return true;
	}

	@Override
	public final void reset() {
		// Resetting sends the click trackers and click count through reportClick.
		reportClick();
	}

	@Override
	public void changeCurrentActivity() {
		// Switching activity while a video view exists fails the request.
		if (videoView != null) {
			sendInterstitialRequestResult(false);
		}
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public final void onCustomEvent() {
		// The repeat check runs only for ads that carry a package name and are not marked
		// isExtend.
		if (publicCustom != null && !TextUtils.isEmpty(publicCustom.pn)
				&& !publicCustom.isExtend) {
			Activity activity = null;
			try {
				activity = (Activity) ((FriendlayConfigInterface) adsMogoConfigInterfaceReference
						.get()).getActivityReference().get();
			} catch (Exception e) {
			}
			if (activity != null) {
				RepeatCheck.isAppRepeated(activity, publicCustom.pn);
			}
		}
	}

	@Override
	public final PublicCustom getPublicCustom() {
		return publicCustom;
	}

	@Override
	public void PauseVideo() {
		if (videoView != null) {
			// Saves the position before pausing so ResumeVideo can seek back to it.
			this.tipView.setVisibility(View.GONE);
			videoPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
		super.PauseVideo();
	}

	@Override
	public void ResumeVideo() {
		super.ResumeVideo();
		if (videoView != null) {
			// A negative position means there is nothing to restore; before the first pause the
			// field is 0, so the first resume seeks to the start.
			if (videoPosition >= 0) {
				videoView.seekTo(videoPosition);
				videoPosition = -1;
			}
			videoView.start();
			resumePending = false;
		}
	}

	@Override
	public void onPageComplete() {
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "html img load time out");
		sendInterstitialRequestResult(false);
	}

	@Override
	public void sendInterstitialRequestResult(boolean isSuccess) {
		// The result is recorded and the timer stopped before any listener call, so a timeout
		// cannot fire after a result.
		setRequestSucceed(isSuccess);
		shoutdownTimer();
		if (adsMogoCoreListener != null) {
			if (RIBInterstitialCount != null) {
				String nid = "";
				if (publicCustom != null && !TextUtils.isEmpty(publicCustom.cid)) {
					nid = publicCustom.cid;
				}
				// The key and value are both "<cid>_<ration type>"; without a cid it becomes "_"
				// plus the type, for example "_27".
				RIBInterstitialCount.getNidAndType().put(
						nid + "_" + getRation().type,
						nid + "_" + getRation().type);
			}
			if (!isSuccess) {
				adsMogoCoreListener.requestAdFail(null);
			} else {
				// Success is forwarded only for ad types 128 and 8, and only then does the
				// stale-data timer start.
				if (configCenter.getAdType() == 128 || configCenter.getAdType() == 8) {
					adsMogoCoreListener.requestAdSuccess(null,
							getRation().type);
					startStaleDatedTimer();
				}
			}
			// The listener is nulled after the first report, so any later call takes the else
			// branch, where a failure on ad type 8 is reported as a close.
			adsMogoCoreListener = null;
		} else {
			if (!isSuccess) {
				if(configCenter.getAdType() == 8)
					{sendInterstitialCloseed(false);}
			}
		}
	}

	@Override
	protected void sendInterstitialShowSucceed() {
		super.sendInterstitialShowSucceed();
		// Impression URLs are sent only after the superclass has recorded the show.
		if (publicCustom != null && publicCustom.impUrls != null
				&& publicCustom.impUrls.size() > 0) {
			new UrlListLoadThread(this, publicCustom.impUrls).start();
		}
	}

	@Override
	public void closeInterstitialAD() {
		super.closeInterstitialAD();
		L.d("AdsMOGO SDK", "publicCustom closeInterstitialAD");
		if(fullScreenDialog != null){
			fullScreenDialog.closeDialog();
		}
		if (customDialog != null) {
			customDialog.dismiss();
		}
	}

	@Override
	public void clearCache() {
		// Clears the WebView cache and content before dropping the reference; the video view is
		// only dropped, without stopping playback.
		if (webView != null) {
			webView.clearCache(true);
			webView.clearView();
			webView = null;
		}
		if (videoView != null) {
			videoView = null;
		}
	}

	@Override
	public void handle() {
		Activity activity;
		// The order matters: a live activity, a scheduler and a config center must all be present
		// before the timer starts, and each missing one returns without reporting a result.
		configInterface = ((FriendlayConfigInterface) adsMogoConfigInterfaceReference
				.get());
		if (configInterface == null) {
			return;
		}
		WeakReference activityReference = configInterface
				.getActivityReference();
		if (activityReference == null || (activity = (Activity) activityReference.get()) == null || activity.isFinishing())
			return;
		ready = true;
		if (configInterface.getScheduler() == null) {
			return;
		}
		configCenter = configInterface.getFriendlayConfigCenter();
		if (configCenter == null) {
			return;
		}
		try {
			// A null extra keeps the previous showDelay and interval, but an exception while
			// reading it fails the request.
			Extra extra = configCenter.adsMogoConfigDataList.getCurConfigData()
					.getExtra();
			if (extra != null) {
				showDelay = extra.ach;
				interval = extra.ib;
			} else {
				L.e("AdsMOGO SDK", " publicCustom extra is null");
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "publicCustom extra is null:" + e);
			sendInterstitialRequestResult(false);
			return;
		}
		// The overall timer allows 8000 more than the HTTP timeout used in fetchPublicCustom.
		int timeOut = TIMEOUT_TIME + 8000;
		startTimer(timeOut);
		density = FriendlayScreenCalc.getDensity(activity);
		FriendlayScreenCalc
				.convertToScreenPixels(320, density);
		FriendlayScreenCalc
				.convertToScreenPixels(
						50, density);
		boolean isError = false;
		try {
			// The request runs on a new plain Thread; the scheduler above is only checked for
			// presence.
			new Thread(new PublicCustomRequestAdRunnable(this)).start();
		} catch (Exception ex) {
			ex.printStackTrace();
			L.e("AdsMOGO SDK", "scheduler.schedule err:" + ex);
			isError = true;
		}
		if (isError) {
			L.e("AdsMOGO SDK", "isShutdown");
			sendInterstitialRequestResult(false);
		}
	}


	@Override
	public boolean onClickCloseButton() {
		// Returns false when the interstitial core has already been collected.
		FriendlayInterstitialCore itlCore = ((FriendlayInterstitialCore) adsMogoInterstitialCoreReference
				.get());
		return itlCore != null && itlCore.clickCloseButton();
	}

	@Override
	public void onInterstitialVideoEndSendResult() {
		super.onInterstitialVideoEndSendResult();
		L.e("AdsMOGO SDK", "onInterstitialVideoEndSendResult");
		// The play-end listener fires at most once and is cleared afterwards.
		if (adsMogoCorePlayEndListener != null) {
			adsMogoCorePlayEndListener.playEnd();
			adsMogoCorePlayEndListener = null;
		}
	}

	@Override
	public boolean onInterstitialVideoSendClick() {
		return handleClick();
	}

	@Override
	public void onInterstitialVideoSendCloseed() {
		L.e("AdsMOGO SDK", "onInterstitialVideoSendCloseed");
		sendInterstitialCloseed(false);
	}

	@Override
	public void onInterstitialVideoSendResult(boolean success) {
		L.e("AdsMOGO SDK", (new StringBuilder(
				"onInterstitialVideoSendResult  ")).append(success)
				.toString());
		// On failure the adapter is removed from AdapterRegistry under the toString() key that
		// showInterstitialAd registered.
		if (!success) {
			sendInterstitialRequestResult(false);
			AdapterRegistry.getInstance();
			String imp_time = this.toString();
			try {
				AdapterRegistry.getSendCountMap().remove(imp_time);
			} catch (Exception ex) {
			}
		} else {
			sendInterstitialShowSucceed();
		}
	}

	@Override
	public void finish() {
		// Dropping both listeners means later results and closes from this adapter are not
		// forwarded.
		adsMogoCoreListener = null;
		adsMogoInterstitialCloseedListener = null;
		L.e("AdsMOGO SDK", "Ad Finished");
	}

	public final void onRequestSuccess() {
		sendInterstitialRequestResult(true);
	}

	public final void notifyClosed() {
		sendInterstitialCloseed(false);
	}

	@Override
	public void showInterstitialAd() {
		boolean showCloseButton = true;
		Activity activity = null;
		try {
			activity = (Activity) ((FriendlayConfigInterface) adsMogoConfigInterfaceReference
					.get()).getActivityReference().get();
		} catch (Exception e) {
		}
		if (activity == null || activity.isFinishing()) {
			return;
		}
		super.showInterstitialAd();
		// ad_res_type 8 is shown by FriendlayWebView from an S2sEntity holding the video URL,
		// closable flag and ext; the adapter is registered under its toString() key so the video
		// callbacks below can find it. If starting the activity throws, the key is removed and the
		// request fails.
		if (publicCustom != null && publicCustom.ad_res_type == 8) {
			if (!activity.isFinishing()) {
				AdapterRegistry.getInstance();
				String imp_time = this.toString();
				try {
					S2sEntity entity = new S2sEntity();
					entity.setVideoUrl(publicCustom.ad_res_url);
					entity.setVideoClosable(publicCustom.ad_res_closable);
					entity.setVideoExt(publicCustom.ad_res_ext);
					AdapterRegistry.getSendCountMap().put(imp_time, this);
					Intent intent = new Intent(activity, FriendlayWebView.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("s2s", entity);
					bundle.putBoolean("isItl", true);
					bundle.putString("adsMogoInterstitialSendCount", imp_time);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} catch (Exception e) {
					AdapterRegistry.getSendCountMap().remove(imp_time);
					Log.e("AdsMOGO SDK", "You havn't register FriendlayWebView at AndroidManifest");
					sendInterstitialRequestResult(false);
				}
			}
		} else if (webView != null && publicCustom != null) {
			// MRAID ads use InterstitialDialog; the close button is hidden when the creative asks
			// for a custom close, and a failed cast leaves it shown.
			if (rmAd) {
				try {
					if (((FriendlayRMWebView) webView).getUseCustomClose()) {
						showCloseButton = false;
					}
				} catch (Exception e) {
				}
				// A nonzero publicCustom.ach is in seconds and overrides the config delay, so 5
				// becomes 5000.
				if (publicCustom.ach != 0) {
					showDelay = publicCustom.ach * 1000;
				}
				customDialog = new InterstitialDialog(activity);
				customDialog.setAdapter(this);
				customDialog.showView(webView, showCloseButton);
				customDialog.show();
				sendInterstitialShowSucceed();
			} else {
				int[] widthAndHeight = FriendlayScreenCalc.getWidthAndHeight(activity);
				if (widthAndHeight != null && widthAndHeight.length >= 2) {
					boolean fullScreen;
					// ad_size "6" shows a scaled window; every other size, including an empty one,
					// fills the screen.
					if (publicCustom.ad_size.equals("6")) {
						fullScreen = false;
					} else {
						fullScreen = true;
					}
					fullScreenDialog = new ShowFullScreenDialog(activity, fullScreen, showDelay, interval);
					fullScreenDialog.setFriendlayAdapter(this);
					if (fullScreen) {
						// Scale a 640x1136 layout to cover the screen, centering the overflow
						double scale = widthAndHeight[0] / 640.0F;
						double scaleY = widthAndHeight[1] / 1136.0F;
						if (!(scale >= scaleY)) {
							scale = scaleY;
						}
						int scaledWidth = (int) (640.0 * scale);
						int scaledHeight = (int) (scale * 1136.0);
						int overflowX = scaledWidth - widthAndHeight[0];
						int overflowY = scaledHeight - widthAndHeight[1];
						// In landscape the same values are passed with height before width and the
						// offsets swapped to match.
						if (this.screenHorizontal) {
							int offsetX;
							int offsetY;
							if (overflowX > overflowY) {
								offsetX = overflowX / 2;
								offsetY = 0;
							} else if (overflowY > overflowX) {
								offsetY = overflowY / 2;
								offsetX = 0;
							} else {
								offsetX = 0;
								offsetY = 0;
							}
							// Type 6 HTML skips the scaling and is shown at the exact screen size
							// with zero offsets.
							if (publicCustom.type == 6) {
								fullScreenDialog.showFullAdDialog(webView, true, widthAndHeight[1], widthAndHeight[0], 0, 0);
								if (showDelay != 0) {
									fullScreenDialog.startThread();
								}
							} else {
								fullScreenDialog.showFullAdDialog(webView, true, scaledHeight, scaledWidth, offsetY, offsetX);
								if (showDelay != 0) {
									fullScreenDialog.startThread();
								}
							}
						} else {
							int offsetX;
							int offsetY;
							if (overflowX > overflowY) {
								offsetX = overflowX / 2;
								offsetY = 0;
							} else if (overflowY > overflowX) {
								offsetY = overflowY / 2;
								offsetX = 0;
							} else {
								offsetY = 0;
								offsetX = 0;
							}
							if (publicCustom.type == 6) {
								fullScreenDialog.showFullAdDialog(webView, true, widthAndHeight[0], widthAndHeight[1], 0, 0);
								if (showDelay != 0) {
									fullScreenDialog.startThread();
								}
							} else {
								fullScreenDialog.showFullAdDialog(webView, true, scaledWidth, scaledHeight, offsetX, offsetY);
								if (showDelay != 0) {
									fullScreenDialog.startThread();
								}
							}
						}
					} else if (this.screenHorizontal) {
						// In windowed mode the smaller of the two scale factors is kept so the
						// window fits; the landscape branch compares against 400x780 but sizes the
						// window from 700 and 480, each again times about 0.9.
						double scale = widthAndHeight[0] / 400.0F * 0.9F;
						double scaleY = widthAndHeight[1] / 780.0F * 0.9F;
						if (!(scale <= scaleY)) {
							scale = scaleY;
						}
						fullScreenDialog.showFullAdDialog(webView, true, (int) (700.0 * scale * 0.8999999761581421),
								(int) (scale * 480.0 * 0.8999999761581421));
						if (showDelay != 0) {
							fullScreenDialog.startThread();
						}
					} else {
						// For a 1080x1920 portrait screen the factors are 2.025 and about 2.469,
						// so 2.025 is kept; the window is 480 x 2.025 x 0.9 = 874 by 700 x 2.025 x
						// 0.9 = 1275 after truncation.
						double scale = widthAndHeight[0] / 480.0F * 0.9F;
						double scaleY = widthAndHeight[1] / 700.0F * 0.9F;
						if (!(scale <= scaleY)) {
							scale = scaleY;
						}
						fullScreenDialog.showFullAdDialog(webView, true, (int) (scale * 480.0 * 0.8999999761581421),
								(int) (scale * 700.0 * 0.8999999761581421));
						if (showDelay != 0) {
							fullScreenDialog.startThread();
						}
					}
					sendInterstitialShowSucceed();
				} else {
					// The request fails when the screen size cannot be read.
					sendInterstitialRequestResult(false);
				}
			}
		}
	}

	@Override
	public void startVideo() {
		super.startVideo();
		// videoStarted makes this run once per ad; the progress thread is started before playback,
		// and the impression is sent when playback starts.
		if (videoView != null && this.tipView != null
				&& videoStarted == false) {
			videoStarted = true;
			ProgressThread progressThread = new ProgressThread(this);
			progressThread.start();
			videoView.start();
			sendInterstitialShowSucceed();
			this.tipView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the HTML to render, or null, and records the current orientation in screenHorizontal
	 * as a side effect. Types 1 and 7 produce a full-size image that uses imageLink1 in landscape
	 * and imageLink otherwise, with onload and onError routed to the JavaScript bridge; type 6
	 * returns adText unchanged.
	 */
	final String buildHtml() {
		Activity activity;
		try {
			activity = (Activity) ((FriendlayConfigInterface) adsMogoConfigInterfaceReference.get()).getActivityReference().get();
		} catch (Exception e) {
			activity = null;
		}
		String polymethodCode = null;
		if (activity != null){
			screenHorizontal =FriendlayScreenCalc.getScreenIsHorizontal(activity);
		
			if (publicCustom != null) {
				switch (publicCustom.type) {
				case 1:
				case 7:
					polymethodCode = new StringBuilder(
							"<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />")
							.append("<style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>")
							.append(String
									.format("<a href='http://www.adsmogo.com'><img onError=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" width='%s' height='%s' src='%s'></img></a>",
											"100%",
											"100%",
											screenHorizontal ? publicCustom.imageLink1
													: publicCustom.imageLink)).toString();
					break;

				case 6:
					polymethodCode = publicCustom.adText;
					break;
				}
			}
		}
		return polymethodCode;
	}
}
