package renn.miniram.friendlay.adp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renn.miniram.friendlay.AppDriver.await;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import friendlay.adserver.MediationAdServer;
import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.adapter.FriendlayCustomEventPlatformEnum;
import renn.miniram.friendlay.controller.listener.FriendlayListener;
import renn.miniram.friendlay.itl.FriendlayInterstitial;
import renn.miniram.friendlay.itl.FriendlayInterstitialListener;
import renn.miniram.friendlay.video.FriendlayLayout;
import renn.miniram.friendlay.video.FriendlayWebView;

/**
 * Each network family of the mediation: a config naming its network type makes the mediation
 * core build that family's adapter, which gets its ad from the ad server stand-in (or the SDK
 * stand-in) and shows it in the banner; a tap on the ad is reported as the click.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdapterFamiliesTest.LoadingWebView.class)
public class AdapterFamiliesTest {
	/**
	 * A WebView whose every page loads: the page callbacks run, and its handler is the UI
	 * thread's, as a browser engine's are.
	 */
	@Implements(WebView.class)
	public static class LoadingWebView extends ShadowWebView {
		static WebView lastPage;

		@Implementation
		protected Handler getHandler() {
			return new Handler(Looper.getMainLooper());
		}

		@Implementation
		protected void loadUrl(String url) {
			performSuccessfulPageLoadClientCallbacks();
			super.loadUrl(url);
		}

		@Implementation
		protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
				String historyUrl) {
			performSuccessfulPageLoadClientCallbacks();
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
			imageLoaded(data);
		}

		/** Runs a page's image-onload handler, which calls back into the app through its bridge. */
		private void imageLoaded(String data) {
			final Object bridge = getJavascriptInterface("javaScriptInterface");
			if (bridge != null && data.contains("adsmogoImageOnload")) {
				new Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.callInstanceMethod(bridge, "adsmogoImageOnload"));
			}
		}

		@Implementation
		protected void loadData(String data, String mimeType, String encoding) {
			performSuccessfulPageLoadClientCallbacks();
			super.loadData(data, mimeType, encoding);
			lastPage = (WebView) ReflectionHelpers.getField(this, "realWebView");
		}
	}

	/**
	 * What the host's banner or interstitial listener hears: the name of the ad shown and of the
	 * ad clicked. The host's own networks (types 81-83) are served by first (the first slot) and
	 * others.
	 */
	public static class AdEvents implements FriendlayListener, FriendlayInterstitialListener {
		public volatile String received;
		public volatile String clicked;
		private final Class first;
		private final Class others;

		public AdEvents(Class first, Class others) {
			this.first = first;
			this.others = others;
		}

		public Class getCustomEvemtPlatformAdapterClass(FriendlayCustomEventPlatformEnum platform) {
			return platform == FriendlayCustomEventPlatformEnum.FriendlayCustomEventPlatform_1 ? first : others;
		}

		public void onRequestAd(String adName) {
		}

		public void onReceiveAd(ViewGroup adView, String adName) {
			received = adName;
		}

		public void onFailedReceiveAd() {
		}

		public void onRealClickAd() {
		}

		public void onClickAd(String adName) {
			clicked = adName;
		}

		public boolean onCloseAd() {
			return false;
		}

		public void onCloseMogoDialog() {
		}

		public void onInterstitialClickAd(String appKey) {
			clicked = appKey;
		}

		public void onInterstitialRealClickAd(String appKey) {
		}

		public void onInterstitialCloseAd(boolean isExpress) {
		}

		public void onShowInterstitialScreen(String appKey) {
			received = appKey;
		}

		public boolean onInterstitialStaleDated(String appKey) {
			return false;
		}

		public View onInterstitialGetView() {
			return null;
		}

		public boolean onInterstitialClickCloseButton() {
			return false;
		}
	}

	/** One network of a config: its type, name and key, weight 100, time-out 10 s. */
	public static String ration(int type, String name, String key) {
		return "{\"id\":\"0000000000000000000000000000" + (1000 + type) + "\",\"ty\":" + type + ",\"n\":\"" + name
				+ "\",\"w\":100,\"p\":1,\"k\":" + org.json.JSONObject.quote(key) + ",\"to\":10}";
	}

	/**
	 * The app's banner as the activity's content, its window shown: Robolectric's window manager
	 * never marks the window visible, which the banner waits for (onWindowVisibilityChanged).
	 */
	public static FriendlayLayout showBanner(Activity activity, String appId, FriendlayListener listener) {
		FriendlayLayout banner = new FriendlayLayout(activity, appId);
		banner.setFriendlayListener(listener);
		activity.setContentView(banner);
		shadowOf(Looper.getMainLooper()).idle();
		((ViewRootImpl) banner.getRootView().getParent()).dispatchAppVisibility(true);
		return banner;
	}

	/** Whether the server has had a request whose path, query or form holds part. */
	public static boolean requested(MediationAdServer server, String part) {
		return server.requests().stream().anyMatch(request -> request.contains(part));
	}

	private MediationAdServer server;
	private Activity activity;
	private final AdEvents events = new AdEvents(null, null);

	@Before
	public void setUp() throws Exception {
		server = new MediationAdServer();
		activity = AppDriver.adActivity(server);
	}

	@After
	public void tearDown() {
		AppDriver.stopAds(server);
	}

	/** Shows a banner of app appId whose config names the one ration. */
	private FriendlayLayout startBanner(String appId, String ration) {
		server.rations.put(appId, ration);
		return showBanner(activity, appId, events);
	}

	/** The banner of startBanner, once it shows an ad. */
	private FriendlayLayout banner(String appId, String ration) {
		FriendlayLayout banner = startBanner(appId, ration);
		await(() -> events.received != null);
		await(() -> requested("/stat/322/" + appId + "/"));
		return banner;
	}

	/** A tap on the banner (the layout counts it as the shown ad's click). */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** The user follows the link of the banner's web ad; its landing page opens in the app's browser. */
	private void followLink(View root, String link) {
		WebView web = find(root, WebView.class);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		openLanding();
	}

	private void openLanding() {
		Intent[] landing = new Intent[1];
		await(() -> (landing[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(FriendlayWebView.class.getName(), landing[0].getComponent().getClassName());
		Robolectric.buildActivity(FriendlayWebView.class, landing[0]).setup();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		return AppDriver.find(view, type, found -> true);
	}

	private void clickReported(String appId, String name) {
		await(() -> events.clicked != null);
		assertEquals(name, events.clicked);
		await(() -> requested("/clk/322/" + appId + "/"));
	}

	private boolean requested(String part) {
		return requested(server, part);
	}

	@Test
	public void genericApiBannerShowsTheServedAdAndReportsShowAndClick() throws Exception {
		server.ads.put("/ad.mh", "{\"sid\":\"s1\",\"ad_text\":\"Meet friends\",\"ad_img\":\"\","
				+ "\"link_url\":\"http://land.example/1\",\"apk\":\"\",\"ad_type\":1,\"link_type\":1}");
		FriendlayLayout banner = banner("app-api", ration(66, "api", "api-key"));
		assertEquals("api", events.received);
		assertTrue(requested("/ad.mh?appid=api-key&width=320&height=50"));
		await(() -> requested("/Event.mh?type=1&appid=api-key&sessionid=s1"));
		followLink(banner, "http://land.example/1");
		clickReported("app-api", "api");
		await(() -> requested("/Event.mh?type=2&appid=api-key"));
	}

	@Test
	public void baiduSdkBannerShowsTheSdkAdAndCountsItsClick() throws Exception {
		FriendlayLayout banner = banner("app-baidu", ration(44, "baidu", "{\"AppID\":\"b-id\",\"AppSEC\":\"b-sec\"}"));
		assertEquals("baidu", events.received);
		find(banner, TextView.class).performClick();
		clickReported("app-baidu", "baidu");
	}

	@Test
	public void inmobiSdkBannerShowsTheSdkAdAndCountsItsClick() throws Exception {
		FriendlayLayout banner = banner("app-inmobi", ration(18, "inmobi", "inmobi-property"));
		assertEquals("inmobi", events.received);
		tap(banner);
		clickReported("app-inmobi", "inmobi");
	}

	@Test
	public void youmiSdkBannerShowsTheSdkAdAndCountsItsClick() throws Exception {
		FriendlayLayout banner = banner("app-youmi", ration(24, "youmi", "{\"AppID\":\"y-id\",\"AppSecret\":\"y-sec\"}"));
		assertEquals("youmi", events.received);
		tap(banner);
		clickReported("app-youmi", "youmi");
	}

	/** An HTML banner network: its page is the ad, its link the click. */
	private void htmlBanner(int type, String name, String key, String adPath, String ad, String request, String link)
			throws Exception {
		server.ads.put(adPath, ad);
		FriendlayLayout banner = banner("app-" + name, ration(type, name, key));
		assertEquals(name, events.received);
		assertTrue(requested(request));
		followLink(banner, link);
		clickReported("app-" + name, name);
	}

	@Test
	public void leadboltBannerShowsTheServedPageAndReportsItsClick() throws Exception {
		htmlBanner(89, "leadbolt", "{\"section_id\":\"sec-1\",\"secret_key\":\"k\"}", "/api/ad_feed",
				"<a href='http://land.example/lb'>Leadbolt ad</a>", "/api/ad_feed?section_id=sec-1", "http://land.example/lb");
	}

	@Test
	public void mobfoxBannerShowsTheServedAdAndReportsItsClick() throws Exception {
		htmlBanner(90, "mobfox", "{\"publisherId\":\"pub-9\",\"requestURL\":\"\"}", "/request.php",
				"<request type=\"textAd\"><htmlString>&lt;a href='http://land.example/mf'&gt;MobFox ad&lt;/a&gt;</htmlString>"
						+ "<clicktype>inapp</clicktype><clickurl>http://land.example/mf</clickurl></request>",
				"/request.php?rt=api&s=pub-9", "http://land.example/mf");
	}

	@Test
	public void mojivaBannerShowsTheServedPageAndReportsItsClick() throws Exception {
		htmlBanner(91, "mojiva", "zone-7", "/ad", "<a href='http://land.example/mo'>Mojiva ad</a>", "/ad?zone=zone-7",
				"http://land.example/mo");
	}

	@Test
	public void lmmobBannerShowsTheServedAdAndReportsItsClick() throws Exception {
		htmlBanner(46, "lmmob", "unit-4", "/squeryad", "{\"statuscode\":200,\"type\":3,\"data\":{\"camp1\":{"
				+ "\"clickurl\":\"http://land.example/lm\",\"beacon\":{\"beaconnum\":0},\"content\":{\"txt\":\"LmMob ad\"}}}}",
				"/squeryad?accountId=", "http://land.example/lm");
	}

	@Test
	public void aduuBannerShowsTheServedAdAndReportsShowAndClick() throws Exception {
		htmlBanner(60, "aduu", "{\"appid\":\"u-1\",\"appsecret\":\"s-1\"}", "/aduu/ad",
				"{\"adid\":\"a-1\",\"reqid\":\"r-1\",\"text\":\"Aduu ad\",\"clicktype\":\"1\","
						+ "\"clickcontent\":\"http://land.example/ad\"}", "/aduu/ad", "http://land.example/ad");
		await(() -> requested("/aduu/event"));
	}

	@Test
	public void fractalBannerShowsTheServedAdAndReportsItsClick() throws Exception {
		htmlBanner(50, "fractal", "pid-5", "/ftad/apiadreq", "{\"ftad\":{\"adcontents\":{\"adcontent\":[{"
				+ "\"adviewparam1\":\"\",\"adviewparam2\":\"\",\"adviewurl1\":\"\",\"adviewurl2\":\"\",\"adclicktype\":\"1\","
				+ "\"adclickslogan\":\"\",\"adclickurl1\":\"http://land.example/fr\",\"adclickurl2\":\"\",\"adclickurl3\":\"\","
				+ "\"adviewtype\":1,\"adtitle\":\"Fractal ad\",\"beacon\":\"\",\"addesc\":\"\"}]}}}",
				"/ftad/apiadreq", "http://land.example/fr");
	}

	@Test
	public void adfonicBannerShowsTheServedPageAndReportsItsClick() throws Exception {
		htmlBanner(70, "adfonic", "slot-70", "/ad/slot-70", "<a href='http://land.example/af'>Adfonic ad</a>",
				"/ad/slot-70?r.id=", "http://land.example/af");
	}

	@Test
	public void s2sBannerShowsTheServedAdPingsItsImpressionAndReportsItsClick() throws Exception {
		server.ads.put("/ad/322/app-s2s/2000", "<?xml version=\"1.0\"?><MogoADJson><status>1</status>"
				+ "<ad_html>&lt;a href='http://land.example/s2s'&gt;S2s ad&lt;/a&gt;</ad_html><la_type>0</la_type>"
				+ "<type>2000</type><sid>sid-1</sid><adid>ad-1</adid><imp_url><url>" + server.baseUrl()
				+ "/imp/s2s</url></imp_url></MogoADJson>");
		FriendlayLayout banner = banner("app-s2s", ration(2000, "s2s", "s2s-key"));
		assertEquals("s2s", events.received);
		await(() -> requested("/imp/s2s"));
		followLink(banner, "http://land.example/s2s");
		clickReported("app-s2s", "s2s");
		await(() -> requested("/clk/322/app-s2s/sid-1/2000"));
	}

	@Test
	public void ownInventoryBannerShowsTheServedAdPingsItsImpressionAndReportsItsClick() throws Exception {
		server.ads.put("/ad/9/322/app-custom/", "{\"id\":\"c-9\",\"img\":\"\",\"img1\":\"\",\"type\":6,\"size\":\"1\","
				+ "\"lnt\":1,\"link\":\"http://land.example/own\",\"text\":\"<a href='http://land.example/own'>Own ad</a>\","
				+ "\"iurl\":\"[\\\"" + server.baseUrl() + "/imp/own\\\"]\"}");
		FriendlayLayout banner = banner("app-custom", ration(9, "custom", "custom-key"));
		assertEquals("custom", events.received);
		await(() -> requested("/imp/own"));
		followLink(banner, "http://land.example/own");
		clickReported("app-custom", "custom");
	}

	/** An interstitial of app appId whose config names the one ration, shown once it has loaded. */
	private void interstitial(String appId, String ration) {
		server.rations.put(appId, ration);
		FriendlayInterstitial interstitial = new FriendlayInterstitial(activity, appId);
		interstitial.setFriendlayInterstitialListener(events);
		await(() -> {
			interstitial.interstitialShow(false);
			return events.received != null;
		});
		await(() -> requested("/ins/imp/"));
	}

	private void interstitialClickReported() {
		await(() -> events.clicked != null);
		await(() -> requested("/ins/clk/"));
	}

	@Test
	public void inmobiSdkInterstitialShowsTheSdkAdAndCountsItsClick() throws Exception {
		interstitial("itl-inmobi", ration(18, "inmobi", "inmobi-property"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		interstitialClickReported();
	}

	@Test
	public void baiduSdkInterstitialShowsTheSdkAdAndCountsItsClick() throws Exception {
		interstitial("itl-baidu", ration(44, "baidu", "{\"AppID\":\"b-id\",\"AppSEC\":\"b-sec\"}"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		interstitialClickReported();
	}

	@Test
	public void s2sInterstitialShowsTheServedAdAndReportsItsClick() throws Exception {
		server.ads.put("/ad/322/itl-s2s/2000", "<?xml version=\"1.0\"?><MogoADJson><status>1</status>"
				+ "<ad_html>&lt;a href='http://land.example/itl'&gt;S2s ad&lt;/a&gt;</ad_html><la_type>0</la_type>"
				+ "<type>2000</type><wh>320,480</wh><sid>sid-2</sid><adid>ad-2</adid></MogoADJson>");
		interstitial("itl-s2s", ration(2000, "s2s", "s2s-key"));
		followLink(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "http://land.example/itl");
		interstitialClickReported();
	}

	@Test
	public void ownInventoryInterstitialShowsTheServedAdAndReportsItsClick() throws Exception {
		server.ads.put("/ad/9/322/itl-custom/", "{\"id\":\"c-10\",\"img\":\"\",\"img1\":\"\",\"type\":6,\"size\":\"6\","
				+ "\"lnt\":1,\"link\":\"http://land.example/owni\",\"text\":\"<a href='http://land.example/owni'>Own ad</a>\"}");
		interstitial("itl-custom", ration(9, "custom", "custom-key"));
		followLink(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "http://land.example/owni");
		interstitialClickReported();
	}

	@Test
	public void adwoApiBannerShowsTheServedPageAndReportsItsClick() throws Exception {
		server.ads.put("/adserver", "{\"resultcode\":\"1\",\"ad\":{\"actiontype\":\"1\",\"adclickinfo\":"
				+ "\"http://land.example/aw\",\"adid\":\"aw-1\",\"adtype\":\"1\",\"adurl\":\"" + server.baseUrl()
				+ "/page/aw\",\"chargeurl\":\"" + server.baseUrl() + "/charge/aw\",\"showbeaconurl\":[{\"url\":\""
				+ server.baseUrl() + "/beacon/aw\"}]}}");
		// this network's API adapter serves only rations without a name
		FriendlayLayout banner = banner("app-adwo", ration(33, "", "pid-33"));
		await(() -> requested("/beacon/aw"));
		tap(find(banner, WebView.class));
		openLanding();
		await(() -> events.clicked != null);
		await(() -> requested("/clk/322/app-adwo/"));
		await(() -> requested("/charge/aw"));
	}

	@Test
	public void lmmobInterstitialShowsTheServedAdAndReportsItsClick() throws Exception {
		server.ads.put("/squeryad", "{\"statuscode\":200,\"type\":8,\"data\":{\"camp1\":{\"clickurl\":"
				+ "\"http://land.example/lmi\",\"beacon\":{\"beaconnum\":0},\"content\":{\"iconurl\":\"" + server.baseUrl()
				+ "/img/lmi.png\"}}}}");
		interstitial("itl-lmmob", ration(46, "lmmob", "unit-46"));
		followLink(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "http://land.example/lmi");
		interstitialClickReported();
	}

	@Test
	public void youmiSdkInterstitialShowsTheSdkAd() throws Exception {
		interstitial("itl-youmi", ration(24, "youmi", "{\"AppID\":\"y-id\",\"AppSecret\":\"y-sec\"}"));
		assertEquals("Ad", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
	}

	private static String beijingAd(String base, String link) {
		return "{\"status\":\"100\",\"data\":{\"ad\":[{\"creative\":{\"displayinfo\":{\"type\":1,\"img\":\"" + base
				+ "/img/bj.png\"},\"trackers\":{\"clicks\":[{\"urls\":[\"" + base + "/bjclick\"]}],\"display\":{\"urls\":[\""
				+ base + "/bjshow\"]}},\"clkinfos\":[{\"type\":1,\"url\":\"" + link + "\"}]}}]}}";
	}

	@Test
	public void beijingBannerShowsTheServedAdFiresItsTrackersAndReportsItsClick() throws Exception {
		server.ads.put("/dispatch", beijingAd(server.baseUrl(), "http://land.example/bj"));
		FriendlayLayout banner = banner("app-bj", ration(115, "bj", "bj-key"));
		assertEquals("bj", events.received);
		await(() -> requested("/bjshow"));
		followLink(banner, "http://land.example/bj");
		clickReported("app-bj", "bj");
		await(() -> requested("/bjclick"));
	}

	@Test
	public void beijingInterstitialShowsTheServedAdAndReportsItsClick() throws Exception {
		server.ads.put("/dispatch", beijingAd(server.baseUrl(), "http://land.example/bji"));
		interstitial("itl-bj", ration(115, "bj", "bj-key"));
		await(() -> requested("/bjshow"));
		followLink(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "http://land.example/bji");
		interstitialClickReported();
	}

	@Test
	public void guangdiantongSdkInterstitialShowsTheSdkAd() throws Exception {
		interstitial("itl-gdt", ration(107, "gdt", "{\"appid\":\"g-app\",\"pid\":\"g-pos\"}"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void smaatoBannerShowsTheServedImageOnceItsPageReportsItAndReportsItsClick() throws Exception {
		server.ads.put("/oapi/reqAd.jsp", "<a href='http://land.example/sm'><img src='" + server.baseUrl() + "/img/sm.png'/></a>");
		FriendlayLayout banner = startBanner("app-smaato", ration(35, "smaato", "{\"adspaceId\":\"sp-1\",\"publisherId\":\"pub-1\"}"));
		await(() -> LoadingWebView.lastPage != null && requested("/oapi/reqAd.jsp?adspace=sp-1&pub=pub-1"));
		// the page's script reports that its one image has loaded
		shadowOf(LoadingWebView.lastPage).getWebViewClient().shouldOverrideUrlLoading(LoadingWebView.lastPage,
				"adsmogo://adsmogo.maato.com/?action=onload&width=320&height=50&length=1&index=1");
		await(() -> events.received != null);
		assertEquals("smaato", events.received);
		followLink(banner, "http://land.example/sm");
		clickReported("app-smaato", "smaato");
	}

	@Test
	public void anmobBannerShowsThePageItsHeadersNameAndReportsShowAndClick() {
		// the answer to the ad request is in its headers; the page comes from a second request
		String get = "/libra-node-ads-frontend/union/webapi/get";
		server.ads.put(get, "");
		server.headers.put(get, new String[] { "status", "0", "Adid", "an-1", "Sid", "sid-39", "Updatetime", "1",
				"Width", "320", "Height", "48" });
		server.ads.put(get + "body", "<a onclick='SZEventBridge.openInnerBrowser(\"http://land.example/an\")'>AnMob ad</a>");
		FriendlayLayout banner = banner("app-anmob", ration(39, "anmob", "an-key"));
		assertEquals("anmob", events.received);
		assertTrue(requested(get + " ") && requested("appkey=an-key"));
		await(() -> requested("/showlog?sid=sid-39&adid=an-1"));
		// the page's link asks the app's bridge to open the landing page
		Object bridge = shadowOf(find(banner, WebView.class)).getJavascriptInterface("SZEventBridge");
		ReflectionHelpers.callInstanceMethod(bridge, "openInnerBrowser", ClassParameter.from(String.class, "http://land.example/an"));
		openLanding();
		clickReported("app-anmob", "anmob");
	}

	@Test
	public void ownInventoryVideoPlaysTheServedVideoAndReportsItsShowAndClick() {
		server.ads.put("/ad/9/322/video-custom/", "{\"id\":\"c-11\",\"img\":\"" + server.baseUrl() + "/video/own\",\"img1\":\"\","
				+ "\"type\":1,\"size\":\"11\",\"lnt\":1,\"link\":\"http://land.example/video\"}");
		server.rations.put("video-custom", ration(9, "custom", "custom-key"));
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		FriendlayInterstitial video = new FriendlayInterstitial(activity, "video-custom", container);
		video.setFriendlayInterstitialListener(events);
		VideoView[] player = new VideoView[1];
		await(() -> (player[0] = find(container, VideoView.class)) != null);
		assertEquals(server.baseUrl() + "/video/own", shadowOf(player[0]).getVideoURIString());
		// the platform's player has prepared the video
		shadowOf(player[0]).getOnPreparedListener().onPrepared(null);
		await(() -> {
			video.interstitialShow(false);
			return events.received != null;
		});
		assertTrue(player[0].isPlaying());
		await(() -> requested("/ins/imp/"));
		tap(player[0]);
		openLanding();
		interstitialClickReported();
		// the video plays to its end, which stops the adapter's progress thread
		shadowOf(player[0]).getOnCompletionListener().onCompletion(null);
	}
}
