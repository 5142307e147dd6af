package renn.miniram.friendlay.ycm.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renn.miniram.friendlay.AppDriver.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URI;
import java.util.Map;

import friendlay.adserver.YcmAdServer;
import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.ycm.android.ads.base.AdResendThread;
import renn.miniram.friendlay.ycm.android.ads.controller.AdBaseController;
import renn.miniram.friendlay.ycm.android.ads.views.AdWebView;
import renn.miniram.friendlay.ycm.android.ads.views.ItstDialog;

/** The banner and the interstitial, from the ad server stand-in to the landing page. */
@RunWith(RobolectricTestRunner.class)
public class YcmAdsTest {
	/** The server's port, kept when the resend test starts it again. */
	private int port = 0;
	private YcmAdServer server;
	private Activity activity;

	/** The SDK keeps each ad space's init reply (the server's addresses) for the process. */
	public static void forgetInitReplies() {
		((Map<?, ?>) ReflectionHelpers.getStaticField(AdBaseController.class, "mAdInitDataList")).clear();
	}

	@Before
	public void setUp() throws Exception {
		forgetInitReplies();
		startServer();
		System.setProperty("friendlay.server", server.baseUrl());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		System.clearProperty("friendlay.server");
		server.stop();
	}

	@Test
	public void bannerIsShownTrackedAndOpensItsLandingPage() throws Exception {
		AdView adView = startBanner(YcmAdServer.BANNER_SPACE);
		assertEquals(1, bannerReceived[0]);

		showAndClick(adView);
		assertLandingPage(YcmAdServer.BANNER_SPACE, "33", "34");
	}

	@Test
	public void bannerOfAnAdSpaceTheServerRefusesFails() throws Exception {
		AdView adView = startBanner("no-such-space");
		assertEquals(-1, bannerReceived[0]);
		assertTrue(shadowOf(findAdWebView(adView)).getLastLoadDataWithBaseURL() == null);
		assertTrue(server.tracks().isEmpty());
	}

	@Test
	public void aShowTrackTheServerMissedIsKeptAndSentAgain() throws Exception {
		AdWebView web = findAdWebView(startBanner(YcmAdServer.BANNER_SPACE));
		server.stop();
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		final File files = activity.getFilesDir();
		await(() -> files.listFiles(new ResendFilter()).length == 1 && files.listFiles(new ResendFilter())[0].length() > 0);

		startServer();
		new AdResendThread(activity).start();
		await(() -> server.tracks().contains("33") && files.list(new ResendFilter()).length == 0);
	}

	@Test
	public void aLinkInTheAdPageLoadsAsWritten() throws Exception {
		AdWebView web = findAdWebView(startBanner(YcmAdServer.BANNER_SPACE));
		String link = server.baseUrl() + "/landing/" + YcmAdServer.BANNER_SPACE + "?q=a%26b+c";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aCalendarEventFromTheAdPageKeepsItsDate() throws Exception {
		AdWebView web = findAdWebView(startBanner(YcmAdServer.BANNER_SPACE));
		web.getJavascriptInterface().createCalendarEvent("{\"summary\":\"Sale\",\"start\":\"2013-10-14T07:30+0000\",\"end\":\"2013-10-14T08:45+0000\"}");
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent event = shadowOf(activity).getNextStartedActivity();
		assertEquals(1381735800000L, event.getLongExtra("dtstart", 0));
	}

	private static class ResendFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return name.startsWith("ad_resend_");
		}
	}

	private void startServer() throws Exception {
		server = new YcmAdServer();
		server.start(port);
		port = URI.create(server.baseUrl()).getPort();
	}

	private final int[] bannerReceived = new int[1];

	/** An app's banner: created, listened to, shown in the layout and started, until it reports. */
	private AdView startBanner(String space) throws Exception {
		AdView adView = new AdView(activity, space, false, false);
		adView.setAdBannerListener(new AdBannerListener() {
			public void onClickBanner(AdView view) {
			}

			public void onFailedToReceiveAd(AdView view) {
				bannerReceived[0] = -1;
			}

			public void onReceiveAd(AdView view) {
				bannerReceived[0] = 1;
			}
		});
		adView.setAdRefreshTime(-1);
		activity.setContentView(adView);
		adView.start();
		await(() -> bannerReceived[0] != 0);
		return adView;
	}

	@Test
	public void interstitialIsShownTrackedAndOpensItsLandingPage() throws Exception {
		AdInterstitial itst = new AdInterstitial(activity, YcmAdServer.INTERSTITIAL_SPACE);
		final int[] received = new int[1];
		itst.setAdInterstitialListener(new AdInterstitialListener() {
			public void onReceivedItstAd() {
				received[0] = 1;
			}

			public void onFailedToReceiveItstAd() {
				received[0] = -1;
			}

			public void onClickItst() {
			}

			public void onCloseItst() {
			}

			public void onDisplayItst() {
			}
		});
		itst.start();
		await(() -> received[0] != 0);
		assertEquals(1, received[0]);

		itst.showItst();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ItstDialog && dialog.isShowing());
		showAndClick(dialog.getWindow().getDecorView());
		assertLandingPage(YcmAdServer.INTERSTITIAL_SPACE, "65", "66");
	}

	/**
	 * The ad page in root finishes loading (the show), then a tap on it (the click): the layouts
	 * around the page see it pass, and the page gets it (a WebView has no size under Robolectric,
	 * so it is handed the tap itself).
	 */
	public static void showAndClick(View root) {
		AdWebView web = findAdWebView(root);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("/material/"));
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		long now = SystemClock.uptimeMillis();
		MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
		root.dispatchTouchEvent(tap);
		web.dispatchTouchEvent(tap);
	}

	private void assertLandingPage(String space, final String showTrack, final String clickTrack) throws Exception {
		Intent landing = shadowOf(activity).getNextStartedActivity();
		assertEquals(FriendlayWebView.class.getName(), landing.getComponent().getClassName());
		assertLandingPage(landing, server.baseUrl() + "/landing/" + space);
		await(() -> server.tracks().contains(showTrack) && server.tracks().contains(clickTrack));
	}

	/** The landing page of the intent opens and loads the url. */
	public static void assertLandingPage(Intent landing, String url) {
		Activity page = AppDriver.launch(landing);
		assertEquals(url, shadowOf(AppDriver.find(page.getWindow().getDecorView(), WebView.class, web -> true)).getLastLoadedUrl());
	}

	private static AdWebView findAdWebView(View view) {
		return AppDriver.find(view, AdWebView.class, web -> true);
	}
}
