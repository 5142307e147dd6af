package com.ixrilix.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renn.miniram.friendlay.AppDriver.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.AdDialog;
import com.ixrilix.android.ads.views.ExpandAdDialog;
import com.ixrilix.android.ads.views.VideoAdDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import friendlay.adserver.IxrilixAdServer;
import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.adp.AdapterFamiliesTest;
import renn.miniram.friendlay.adp.AdapterFamiliesTest.AdEvents;
import renn.miniram.friendlay.itl.FriendlayInterstitial;
import renn.miniram.friendlay.splash.FriendlaySplash;
import renn.miniram.friendlay.splash.FriendlaySplashListener;
import renn.miniram.friendlay.video.FriendlayLayout;
import renn.miniram.friendlay.ycm.android.ads.api.YcmAdsTest;

/**
 * The SDK's ads as the mediation reaches them: a config naming network type 21 makes the mediation
 * core build the SDK's adapter (adp.sdk.IxriLix*), which gets its ad from the ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IxrilixAdsTest {
	private final IxrilixAdServer server = new IxrilixAdServer();
	private final boolean[] closed = new boolean[1];
	/** What the banner's or interstitial's listener hears. */
	private final AdEvents events = new AdEvents(null, null) {
		public void onInterstitialCloseAd(boolean isExpress) {
			closed[0] = true;
		}
	};
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		YcmAdsTest.forgetInitReplies();
		activity = AppDriver.adActivity(server);
	}

	@After
	public void tearDown() {
		AppDriver.stopAds(server);
	}

	/** The config of app appId: one network of type 21 whose key is the SDK's ad space. */
	private void config(String appId, String space) {
		server.rations.put(appId, AdapterFamiliesTest.ration(21, "ixrilix", space));
	}

	private boolean requested(String part) {
		return AdapterFamiliesTest.requested(server, part);
	}

	@Test
	public void bannerIsShownCountedAndOpensItsLandingPage() throws Exception {
		config("app-ixr", IxrilixAdServer.IXRILIX_BANNER_SPACE);
		FriendlayLayout banner = AdapterFamiliesTest.showBanner(activity, "app-ixr", events);
		await(() -> events.received != null && requested("/stat/322/app-ixr/"));
		assertEquals("ixrilix", events.received);

		YcmAdsTest.showAndClick(banner);
		await(() -> "ixrilix".equals(events.clicked) && requested("/clk/322/app-ixr/"));
		assertLandingPage(IxrilixAdServer.IXRILIX_BANNER_SPACE, "33", "34");
	}

	/** An interstitial (or, with a view to play in, a video) of the type-21 config, shown once loaded. */
	private FriendlayInterstitial interstitial(String appId, String space, ViewGroup videoView) {
		config(appId, space);
		FriendlayInterstitial interstitial = videoView == null ? new FriendlayInterstitial(activity, appId)
				: new FriendlayInterstitial(activity, appId, videoView);
		interstitial.setFriendlayInterstitialListener(events);
		await(() -> {
			interstitial.interstitialShow(false);
			return AppDriver.shownDialog() != null;
		});
		return interstitial;
	}

	@Test
	public void interstitialIsShownCountedAndOpensItsLandingPage() throws Exception {
		interstitial("itl-ixr", IxrilixAdServer.IXRILIX_INTERSTITIAL_SPACE, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ExpandAdDialog);
		YcmAdsTest.showAndClick(dialog.getWindow().getDecorView());
		await(() -> events.received != null && requested("/ins/imp/") && events.clicked != null && requested("/ins/clk/"));
		assertLandingPage(IxrilixAdServer.IXRILIX_INTERSTITIAL_SPACE, "65", "66");
	}

	@Test
	public void videoIsPlayedCountedAndClosesAtItsEnd() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the stand-in's video plays for 3 seconds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		FrameLayout videoView = new FrameLayout(activity);
		activity.setContentView(videoView);
		interstitial("video-ixr", IxrilixAdServer.VIDEO_SPACE, videoView);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof VideoAdDialog);
		// the screen gives the player its surface, and the player reads the video's size
		SurfaceView surface = AppDriver.find(dialog.getWindow().getDecorView(), SurfaceView.class, view -> true);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(dialog, "mediaPlayer"));
		ReflectionHelpers.setField(player, "videoWidth", 320);
		ReflectionHelpers.setField(player, "videoHeight", 240);
		await(() -> events.received != null && requested("/ins/imp/"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(dialog.isShowing());
		assertTrue(closed[0]);
	}

	@Test
	public void splashIsShownOpensItsLandingPageAndClosesAfterItsTime() throws Exception {
		config("splash-ixr", IxrilixAdServer.FULL_SCREEN_SPACE);
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		final boolean[] splash = new boolean[3];
		new FriendlaySplash(activity, "splash-ixr", container, 320, 480).setFriendlaySplashListener(new FriendlaySplashListener() {
			public void onSplashSucceed() {
				splash[0] = true;
			}

			public void onSplashError(String reason) {
			}

			public void onSplashRealClickAd(String adName) {
			}

			public void onSplashClickAd(String adName) {
				splash[1] = true;
			}

			public void onSplashClose() {
				splash[2] = true;
			}
		});
		await(() -> ShadowDialog.getLatestDialog() instanceof AdDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		YcmAdsTest.showAndClick(dialog.getWindow().getDecorView());
		await(() -> splash[0] && requested("/exmet.ashx?appid=splash-ixr") && splash[1] && requested("/clk/322/splash-ixr/"));
		Intent landing = shadowOf(activity).getNextStartedActivity();
		assertEquals(server.baseUrl() + "/landing/" + IxrilixAdServer.FULL_SCREEN_SPACE, landing.getStringExtra("browserurl"));

		// the server gave it 3 seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(dialog.isShowing());
		assertTrue(splash[2]);
	}

	/** The landing page opens in the SDK's browser, and the show and landing tracks arrive. */
	private void assertLandingPage(String space, final String showTrack, final String landingTrack) throws Exception {
		Intent landing = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdBrowserView.class.getName(), landing.getComponent().getClassName());
		YcmAdsTest.assertLandingPage(landing, server.baseUrl() + "/landing/" + space);
		await(() -> server.tracks().contains(showTrack) && server.tracks().contains(landingTrack));
	}
}
