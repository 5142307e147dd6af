package com.ixrilix.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.AdDialog;
import com.ixrilix.android.ads.views.AdWebView;
import com.ixrilix.android.ads.views.ExpandAdDialog;
import com.ixrilix.android.ads.views.VideoAdDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import friendlay.adserver.IxrilixAdServer;

/** The SDK's ads, each through its public class, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IxrilixAdsTest {
	private final IxrilixAdServer server = new IxrilixAdServer();
	private final int[] received = new int[1];
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server.start(0);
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
		AdView adView = startBanner(IxrilixAdServer.IXRILIX_BANNER_SPACE);
		assertEquals(1, received[0]);

		showAndClick(findAdWebView(adView));
		assertLandingPage(IxrilixAdServer.IXRILIX_BANNER_SPACE, "33", "34");
	}

	@Test
	public void bannerOfAnAdSpaceTheServerRefusesFails() throws Exception {
		AdView adView = startBanner("no-such-space");
		assertEquals(-1, received[0]);
		assertTrue(shadowOf(findAdWebView(adView)).getLastLoadDataWithBaseURL() == null);
	}

	/** An app's banner: created, listened to, shown in the layout and started, until it reports. */
	private AdView startBanner(String space) throws Exception {
		AdView adView = new AdView(activity, space, false, false);
		adView.setAdBannerListener(new AdBannerListener() {
			public void onClickBanner(AdView view) {
			}

			public void onFailedToReceiveAd(AdView view) {
				received[0] = -1;
			}

			public void onReceiveAd(AdView view) {
				received[0] = 1;
			}
		});
		adView.setAdRefreshTime(-1);
		activity.setContentView(adView);
		adView.start();
		await(() -> received[0] != 0);
		return adView;
	}

	@Test
	public void interstitialIsShownTrackedAndOpensItsLandingPage() throws Exception {
		AdInterstitial itst = new AdInterstitial(activity, IxrilixAdServer.IXRILIX_INTERSTITIAL_SPACE);
		final boolean[] displayed = new boolean[1];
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
				displayed[0] = true;
			}
		});
		itst.start();
		await(() -> received[0] != 0);
		assertEquals(1, received[0]);

		itst.showItst();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ExpandAdDialog && dialog.isShowing());
		showAndClick(findAdWebView(dialog.getWindow().getDecorView()));
		assertTrue(displayed[0]);
		assertLandingPage(IxrilixAdServer.IXRILIX_INTERSTITIAL_SPACE, "65", "66");
	}

	@Test
	public void fullScreenAdIsShownOpensItsLandingPageAndEndsAfterItsTime() throws Exception {
		AdFullScreen fs = new AdFullScreen(activity, IxrilixAdServer.FULL_SCREEN_SPACE);
		final boolean[] shown = new boolean[2];
		fs.setAdFsListener(new AdFsListener() {
			public void onReceiveFullScreenAd() {
				received[0] = 1;
			}

			public void onFailedToReceiveFullScreenAd() {
				received[0] = -1;
			}

			public void onDisplayFullScreenAd() {
				shown[0] = true;
			}

			public void onFinishFullScreenAd() {
				shown[1] = true;
			}

			public void onClickFullScreenAd() {
			}

			public void onStartFullScreenLandPage() {
			}

			public void onEndFullScreenLandpage() {
			}
		});
		fs.start();
		await(() -> received[0] != 0);
		assertEquals(1, received[0]);

		fs.showFs();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AdDialog && dialog.isShowing());
		showAndClick(findAdWebView(dialog.getWindow().getDecorView()));
		assertTrue(shown[0]);
		Intent landing = shadowOf(activity).getNextStartedActivity();
		assertEquals(server.baseUrl() + "/landing/" + IxrilixAdServer.FULL_SCREEN_SPACE, landing.getStringExtra("browserurl"));

		// the server gave it 3 seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(dialog.isShowing());
		assertTrue(shown[1]);
	}

	@Test
	public void videoIsReceivedAndShown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AdVideo video = new AdVideo(activity, IxrilixAdServer.VIDEO_SPACE);
		video.setAdVideoListener(new AdVideoListener() {
			public void onReceiveVideoAd() {
				received[0] = 1;
			}

			public void onFailedToReceiveVideoAd() {
				received[0] = -1;
			}

			public void onPlayVideoAd() {
			}

			public void onFinishVideo() {
			}

			public void onFailedToPlayVideoAd() {
			}

			public void onClickVideo() {
			}
		});
		video.start();
		await(() -> received[0] != 0);
		assertEquals(1, received[0]);

		video.showVideo();
		shadowOf(Looper.getMainLooper()).idle();
		VideoAdDialog dialog = (VideoAdDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		video.stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	/** The page finishes loading (the show), then a tap on it (the click). */
	private void showAndClick(AdWebView web) {
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("/material/"));
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		long now = SystemClock.uptimeMillis();
		web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	/** The landing page opens in the SDK's browser, and the show and landing tracks arrive. */
	private void assertLandingPage(String space, final String showTrack, final String landingTrack) throws Exception {
		Intent landing = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdBrowserView.class.getName(), landing.getComponent().getClassName());
		AdBrowserView page = Robolectric.buildActivity(AdBrowserView.class, landing).setup().get();
		assertEquals(server.baseUrl() + "/landing/" + space,
				shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		await(() -> server.tracks().contains(showTrack) && server.tracks().contains(landingTrack));
	}

	private static AdWebView findAdWebView(View view) {
		return find(view, AdWebView.class);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds (the SDK works on its own threads). */
	private static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
