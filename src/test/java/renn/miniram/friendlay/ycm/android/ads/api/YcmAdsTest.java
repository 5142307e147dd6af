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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URI;

import friendlay.adserver.YcmAdServer;
import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.ycm.android.ads.base.AdResendThread;
import renn.miniram.friendlay.ycm.android.ads.views.AdWebView;
import renn.miniram.friendlay.ycm.android.ads.views.ItstDialog;

/** The banner and the interstitial, from the ad server stand-in to the landing page. */
@RunWith(RobolectricTestRunner.class)
public class YcmAdsTest {
	/** One port for all tests: the SDK keeps the server's init reply for the process. */
	private static int port = 0;
	private YcmAdServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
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

		showAndClick(findAdWebView(adView));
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
		showAndClick(findAdWebView(dialog.getWindow().getDecorView()));
		assertLandingPage(YcmAdServer.INTERSTITIAL_SPACE, "65", "66");
	}

	/** The page finishes loading (the show), then a tap on it (the click). */
	private void showAndClick(AdWebView web) {
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("/material/"));
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		long now = SystemClock.uptimeMillis();
		web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	private void assertLandingPage(String space, final String showTrack, final String clickTrack) throws Exception {
		Intent landing = shadowOf(activity).getNextStartedActivity();
		assertEquals(FriendlayWebView.class.getName(), landing.getComponent().getClassName());
		FriendlayWebView page = Robolectric.buildActivity(FriendlayWebView.class, landing).setup().get();
		assertEquals(server.baseUrl() + "/landing/" + space,
				shadowOf(findAdWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
		await(() -> server.tracks().contains(showTrack) && server.tracks().contains(clickTrack));
	}

	private static AdWebView findAdWebView(View view) {
		return AppDriver.find(view, AdWebView.class, web -> true);
	}
}
