package com.ixrilix.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.AdWebView;
import com.ixrilix.android.ads.views.VideoAdDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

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
		AdView adView = new AdView(activity, IxrilixAdServer.IXRILIX_BANNER_SPACE, false, false);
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
		assertEquals(1, received[0]);

		AdWebView web = findAdWebView(adView);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("/material/"));
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		long now = SystemClock.uptimeMillis();
		web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));

		Intent landing = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdBrowserView.class.getName(), landing.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/landing/" + IxrilixAdServer.IXRILIX_BANNER_SPACE, landing.getStringExtra("browserurl"));
		// the show and the landing page's tracks
		await(() -> server.tracks().contains("33") && server.tracks().contains("34"));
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

	private static AdWebView findAdWebView(View view) {
		if (view instanceof AdWebView) {
			return (AdWebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AdWebView found = findAdWebView(((ViewGroup) view).getChildAt(i));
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
