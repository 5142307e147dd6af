package renn.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renn.miniram.friendlay.AppDriver.await;
import static renn.miniram.friendlay.adp.AdapterFamiliesTest.showBanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;

import friendlay.adserver.MediationAdServer;
import renn.miniram.friendlay.adapter.FriendlayBannerCustomEventPlatformAdapter;
import renn.miniram.friendlay.adapter.FriendlayInterstitialCustomEventPlatformAdapter;
import renn.miniram.friendlay.adp.AdapterFamiliesTest;
import renn.miniram.friendlay.adp.AdapterFamiliesTest.AdEvents;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.listener.FriendlayUpdateListener;
import renn.miniram.friendlay.controller.service.UpdateService;
import renn.miniram.friendlay.informationflow.FriendlayInformationFlow;
import renn.miniram.friendlay.informationflow.FriendlayInformationFlowListener;
import renn.miniram.friendlay.informationflow.InformationFlow;
import renn.miniram.friendlay.informationflow.util.HitRecordStore;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.itl.FriendlayInterstitialManager;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.model.obj.Update;
import renn.miniram.friendlay.splash.FriendlaySplash;
import renn.miniram.friendlay.splash.FriendlaySplashListener;
import renn.miniram.friendlay.util.FriendlayAppUpdateRemind;
import renn.miniram.friendlay.video.FriendlayLayout;

/** The ad mediation's jobs, each through its public class, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
	private MediationAdServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = new MediationAdServer();
		activity = AppDriver.adActivity(server);
	}

	@After
	public void tearDown() {
		AppDriver.stopAds(server);
	}

	/** The host's custom-event banner (ration type 81): shows the key the config gave it. */
	public static class HostBanner extends FriendlayBannerCustomEventPlatformAdapter {
		public HostBanner(FriendlayConfigInterface configInterface, Ration ration) {
			super(configInterface, ration);
		}

		public void startRequestBannerAd() {
			FrameLayout view = new FrameLayout(getFriendlayActivity());
			TextView text = new TextView(getFriendlayActivity());
			text.setText(getAPPID_1());
			view.addView(text);
			addAdView(view);
			notifyAdsmogoAdRequestAdSuccess();
		}

		public void onFinishClearCache() {
		}
	}

	/** The host's custom-event interstitial: loads at once, shows on demand. */
	public static class HostInterstitial extends FriendlayInterstitialCustomEventPlatformAdapter {
		public HostInterstitial(FriendlayConfigInterface configInterface, Ration ration) {
			super(configInterface, ration);
		}

		public void startRequestInterstitialAd() {
			notifyAdsmogoAdRequestAdSuccess();
		}

		public void startShowInterstitialAd() {
			notifyAdsmogoAdShowSuccess();
		}

		public void onFinishClearCache() {
		}
	}

	/** A host network that has no ad to give. */
	public static class EmptyBanner extends HostBanner {
		public EmptyBanner(FriendlayConfigInterface configInterface, Ration ration) {
			super(configInterface, ration);
		}

		public void startRequestBannerAd() {
			notifyAdsmogoAdRequestAdFail();
		}
	}

	@Test
	public void bannerFetchesItsConfigShowsTheNetworkItNamesAndCountsIt() throws Exception {
		FriendlayLayout banner = startBanner("app-banner", HostBanner.class);
		await(() -> events.received != null);
		assertEquals("custom", events.received);
		assertTrue(server.requests().get(0).startsWith("/cf/322/app-banner/"));
		assertTrue(showsText(banner, "app-banner"));
		await(() -> requested("/stat/322/app-banner/"));
	}

	@Test
	public void bannerRotatesToTheNextNetworkWhenOneFails() throws Exception {
		FriendlayLayout banner = startBanner("app-rotate", EmptyBanner.class);
		await(() -> events.received != null);
		assertEquals("custom2", events.received);
		assertTrue(showsText(banner, "app-rotate"));
	}

	@Test
	public void aCountTheServerMissedIsKeptAndSentWithTheNextConfig() throws Exception {
		server.refuse("/stat/");
		startBanner("app-backup", HostBanner.class);
		await(() -> requested("/stat/322/app-backup/"));
		await(() -> kept().contains("<Aid>app-backup</Aid>"));
		// a flow sends what is kept as it starts; its refused impression is kept as one impression
		server.refuse("/exmet.ashx");
		flowAd();
		String impression = ".*<Nid>ad2</Nid><Aid>app-flow</Aid><Country>[a-z]{2}</Country><Type>48</Type><Requests>0</Requests>"
				+ "<Impressions>1</Impressions><Clicks>0</Clicks><Blanks>0</Blanks><DateTime>[^<]+</DateTime><ADType>13</ADType>.*";
		await(() -> kept().matches(impression));
		server.refuse("/none");
		new FriendlayLayout(activity, "app-next");
		await(() -> sent("/batch.ashx appid=app-flow&data=.*<Aid>app-backup</Aid>.*")
				&& sent("/batch.ashx appid=app-next&data=" + impression));
	}

	@Test
	public void eachAdTheBannerRotatesToCountsItsClick() throws Exception {
		FriendlayLayout banner = startBanner("app-clicks", HostBanner.class);
		await(() -> events.received != null);
		FriendlayCore core = ReflectionHelpers.getField(banner, "core");
		core.handleClick();
		events.received = null;
		events.clicked = null;
		// the rotation timer's call: the next ad is requested and shown
		ReflectionHelpers.callStaticMethod(FriendlayCore.class, "onRotateTimer",
				ClassParameter.from(FriendlayCore.class, core), ClassParameter.from(int.class, 1));
		await(() -> events.received != null);
		core.handleClick();
		assertEquals(events.received, events.clicked);
	}

	@Test
	public void aHostBannerTimingOutAfterItsBannerIsGoneReportsNothing() {
		HostBanner adapter = new HostBanner(new FriendlayLayout(activity, "app-gone"), new Ration());
		adapter.adsMogoConfigInterfaceReference.clear();
		adapter.requestTimeOut();
	}

	/** The counts kept for a resend, as the next batch sends them. */
	private String kept() {
		HitRecordStore store = new HitRecordStore();
		store.open(activity);
		String kept = store.buildXml();
		store.close();
		return kept;
	}

	private AdEvents events;

	/** An app's banner in its activity, with the first network (type 81) served by firstNetwork. */
	private FriendlayLayout startBanner(String appKey, Class firstNetwork) {
		events = new AdEvents(firstNetwork, HostBanner.class);
		return showBanner(activity, appKey, events);
	}

	@Test
	public void interstitialLoadsTheConfiguredNetworkAndShowsItOnDemand() throws Exception {
		FriendlayInterstitialManager.setInitActivity(activity);
		FriendlayInterstitialManager.setDefaultInitAppKey("app-itl");
		AdEvents shown = new AdEvents(HostInterstitial.class, HostInterstitial.class);
		FriendlayInterstitialManager.shareInstance().defaultInterstitial().setFriendlayInterstitialListener(shown);
		await(() -> requested("/ins/req/"));
		FriendlayInterstitialManager.shareInstance().defaultInterstitialShow(false);
		await(() -> shown.received != null);
		assertEquals("custom", shown.received);
		await(() -> requested("/ins/imp/"));
	}

	/** What the host's splash listener hears. */
	private static class SplashEvents implements FriendlaySplashListener {
		volatile boolean succeeded;
		volatile boolean clicked;
		volatile boolean closed;

		public void onSplashSucceed() {
			succeeded = true;
		}

		public void onSplashError(String reason) {
		}

		public void onSplashRealClickAd(String adName) {
		}

		public void onSplashClickAd(String adName) {
			clicked = true;
		}

		public void onSplashClose() {
			closed = true;
		}
	}

	/** The app's splash of appId in a container that fills its activity. */
	private FrameLayout startSplash(String appId, SplashEvents events) {
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		new FriendlaySplash(activity, appId, container, 320, 480).setFriendlaySplashListener(events);
		return container;
	}

	@Test
	public void splashShowsTheOwnInventoryAdAndReportsItsShowAndClick() {
		// the adapter caches the image in the app's data directory, where the splash view reads it back
		new File("/data/data/" + activity.getPackageName()).mkdirs();
		AppDriver.onWifi(activity);
		server.rations.put("app-splash-own", AdapterFamiliesTest.ration(9, "custom", "custom-key"));
		server.ads.put("/ad/9/322/app-splash-own/", "{\"id\":\"c-s\",\"img\":\"" + server.baseUrl() + "/img/splash.png\","
				+ "\"img1\":\"\",\"type\":1,\"size\":\"1\",\"lnt\":1,\"link\":\"http://land.example/splash\",\"adt\":\"5\","
				+ "\"ade\":\"991231\",\"iurl\":\"[\\\"" + server.baseUrl() + "/imp/splash\\\"]\"}");
		server.ads.put("/img/splash.png", "PNG");
		SplashEvents events = new SplashEvents();
		FrameLayout container = startSplash("app-splash-own", events);
		await(() -> events.succeeded && container.getChildCount() == 1);
		await(() -> requested("/exmet.ashx?appid=app-splash-own") && requested("/imp/splash"));
		container.getChildAt(0).performClick();
		assertTrue(events.clicked);
		Intent landing = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://land.example/splash", landing.getStringExtra("link"));
		await(() -> requested("/clk/322/app-splash-own/"));
	}

	@Test
	public void splashWithoutASplashNetworkInTheBuildCloses() {
		SplashEvents events = new SplashEvents();
		startSplash("app-splash", events);
		await(() -> events.closed);
		assertTrue(requested("/cf/322/app-splash/"));
	}

	@Test
	public void informationFlowListsAdsThenFetchesOneAndReportsItsImpression() throws Exception {
		InformationFlow ad = flowAd();
		assertEquals("ad2", ad.getAdid());
		assertEquals(server.baseUrl() + "/land/ad2", ad.getClickurl());
		await(() -> requested("/exmet.ashx"));
	}

	@Test
	public void informationFlowSendsItsAudienceAsItStarts() {
		new FriendlayInformationFlow(activity, "app-audience", 2, 320, 50, 1, false);
		await(() -> requested("/Audiance.ashx?aid=app-audience"));
	}

	/** The information flow of app-flow: lists two ads, then fetches the second. */
	private InformationFlow flowAd() {
		final InformationFlow[] got = new InformationFlow[1];
		final boolean[] listed = new boolean[1];
		FriendlayInformationFlow flow;
		// the list starts loading in the constructor: the server, held, answers once the listener is set
		synchronized (server) {
			flow = new FriendlayInformationFlow(activity, "app-flow", 2, 320, 50, 1, false);
			flow.setFriendlayInformationFlowListener(new FriendlayInformationFlowListener() {
				public void onADSuccess(InformationFlow data) {
					got[0] = data;
				}

				public void onADError() {
				}

				public void onSuccess() {
					listed[0] = true;
				}

				public void onError() {
				}
			});
		}
		await(() -> listed[0]);
		flow.getAd(1);
		await(() -> got[0] != null);
		return got[0];
	}

	@Test
	public void updateReminderReportsTheNewerVersionTheServerOffers() throws Exception {
		final Update[] update = new Update[1];
		new FriendlayAppUpdateRemind(activity, "app-update", new FriendlayUpdateListener() {
			public void onAppUpdateRemindReturnedInfo(Update info) {
				update[0] = info;
			}
		}).checkUpdate();
		await(() -> update[0] != null);
		assertEquals(MediationAdServer.LATEST_VERSION, update[0].versionCode);
		assertEquals(server.baseUrl() + "/app.apk", update[0].download_url);
	}

	@Test
	public void updateDialogDownloadsTheNewVersion() throws Exception {
		new FriendlayAppUpdateRemind(activity, "app-download").checkUpdate();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(activity).getNextStartedService();
		assertEquals(server.baseUrl() + "/app.apk", download.getStringExtra("mogo_link"));
		UpdateService service = Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1).get();
		final ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
		// once downloaded, the notification opens the installer on the file
		Intent[] install = new Intent[1];
		await(() -> notifications.getAllNotifications().size() == 1 && (install[0] = shadowOf(
				notifications.getAllNotifications().get(0).contentIntent).getSavedIntent()).getData() != null);
		assertEquals("APK", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath())));
		assertTrue(requested("/app.apk"));
	}

	private boolean requested(String part) {
		return AdapterFamiliesTest.requested(server, part);
	}

	private boolean sent(String regex) {
		return server.requests().stream().anyMatch(request -> request.matches(regex));
	}

	private static boolean showsText(View view, String text) {
		return AppDriver.find(view, TextView.class, t -> text.equals(t.getText().toString())) != null;
	}
}
