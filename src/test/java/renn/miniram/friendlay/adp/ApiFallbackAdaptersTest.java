package renn.miniram.friendlay.adp;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renn.miniram.friendlay.AppDriver.await;
import static renn.miniram.friendlay.adp.AdapterFamiliesTest.ration;
import static renn.miniram.friendlay.adp.AdapterFamiliesTest.requested;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.Map;

import friendlay.adserver.YcmAdServer;
import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.count.AdsCount;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.itl.FriendlayInterstitial;
import renn.miniram.friendlay.itl.FriendlayInterstitialCore;
import renn.miniram.friendlay.itl.FriendlayInterstitialCount;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.video.FriendlayLayout;
import renn.miniram.friendlay.ycm.android.ads.api.AdView;
import renn.miniram.friendlay.ycm.android.ads.api.YcmAdsTest;
import renn.miniram.friendlay.ycm.android.ads.views.AdWebView;
import renn.miniram.friendlay.ycm.android.ads.views.ItstDialog;

/**
 * The API adapters that the registry names for when a network's SDK adapter is missing (types 21
 * and 44). The build holds every SDK adapter, so the factory never picks them: here the core has
 * served the config's ration through the SDK adapter, and its next request of that ration is made
 * with the API adapter in its place, built and requested as the factory and the core do.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiFallbackAdaptersTest {
	private final YcmAdServer server = new YcmAdServer();
	private final AdapterFamiliesTest.AdEvents events = new AdapterFamiliesTest.AdEvents(null, null);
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

	/** The adapter class named, built from the config's ration as AdapterFactory.createAdapterByName builds it. */
	private static FriendlayAdapter fallback(String name, FriendlayConfigInterface mediation) throws Exception {
		Ration ration = ((Ration) mediation.getFriendlayConfigCenter().adsMogoConfigDataList.getCurConfigData().getItems()
				.get(0)).clone();
		return (FriendlayAdapter) Class.forName("renn.miniram.friendlay.adp.adapters." + name)
				.getConstructor(FriendlayConfigInterface.class, Ration.class).newInstance(mediation, ration);
	}

	/** FriendlayCore.requestAdapter's steps, with the API adapter named as the factory's choice. */
	private static void requestBanner(FriendlayLayout banner, String name) throws Exception {
		FriendlayCore core = ReflectionHelpers.getField(banner, "core");
		FriendlayAdapter adapter = fallback(name, banner);
		Ration ration = adapter.getRation();
		((AdsCount) ReflectionHelpers.getField(core, "adsCount")).getNidAndType().put(ration.nid + "|" + ration.type,
				ration.nid + "|" + ration.type);
		Map<String, WeakReference<FriendlayAdapter>> adapters = ReflectionHelpers.getField(core, "adapterMap");
		adapters.get(ReflectionHelpers.getField(core, "requestKey")).get().finish();
		core.getListener().onRequestAd(ration.name);
		ReflectionHelpers.setField(core, "requestKey", adapter.toString());
		adapters.put(adapter.toString(), new WeakReference<>(adapter));
		adapter.setFriendlayCoreListener(core);
		adapter.setFriendlayCore(core);
		adapter.handle();
	}

	/**
	 * The interstitial core's next request (requestNextRation, then buildAndRequestAdapter's steps),
	 * with the API adapter named as the factory's choice.
	 */
	private static FriendlayAdapter requestInterstitial(FriendlayInterstitial interstitial, String name) throws Exception {
		FriendlayInterstitialCore core = ReflectionHelpers.getField(interstitial, "core");
		ReflectionHelpers.callInstanceMethod(core, "removeAdapter");
		FriendlayAdapter adapter = fallback(name, interstitial);
		Ration ration = adapter.getRation();
		((FriendlayInterstitialCount) ReflectionHelpers.getField(core, "count")).getNidAndType()
				.put(ration.nid + "_" + ration.type, ration.nid + "_" + ration.type);
		ReflectionHelpers.setField(core, "reqAdapterKey", adapter.toString());
		((Map<String, WeakReference<FriendlayAdapter>>) ReflectionHelpers.getField(core, "adapterMap"))
				.put(adapter.toString(), new WeakReference<>(adapter));
		adapter.setFriendlayCoreListener(core);
		adapter.setFriendlayInterstitialShowListener(core);
		adapter.setFriendlayCorePlayEndListener(core);
		adapter.setFriendlayInterstitialCloseedListener(core);
		adapter.setFriendlayInterstitialCore(core);
		ReflectionHelpers.setField(core, "clickCounted", false);
		adapter.handle();
		return adapter;
	}

	/** An interstitial of app appId whose config names the one ration, once the core has loaded its SDK adapter's ad. */
	private FriendlayInterstitial interstitial(String appId, String ration) {
		server.rations.put(appId, ration);
		FriendlayInterstitial interstitial = new FriendlayInterstitial(activity, appId);
		interstitial.setFriendlayInterstitialListener(events);
		await(() -> ReflectionHelpers.getField(interstitial, "core") != null
				&& ReflectionHelpers.getField(ReflectionHelpers.getField(interstitial, "core"), "readyAdapterKey") != null);
		return interstitial;
	}

	/** Shows the adapter's ad, once loaded, through the interstitial: the dialog shown. */
	private static Dialog show(FriendlayInterstitial interstitial, FriendlayAdapter adapter) {
		await(adapter::isRequestSucceed);
		interstitial.interstitialShow(false);
		await(() -> AppDriver.shownDialog() != null);
		return AppDriver.shownDialog();
	}

	/** The show and the click have reached the listener and the interstitial's counts. */
	private void showAndClickReported(String name) {
		await(() -> name.equals(events.received) && requested(server, "/ins/imp/") && name.equals(events.clicked)
				&& requested(server, "/ins/clk/"));
	}

	private long count(String part) {
		return server.requests().stream().filter(request -> request.contains(part)).count();
	}

	@Test
	public void ycmApiBannerShowsTheYcmAdAndReportsShowAndClick() throws Exception {
		server.rations.put("app-ycm", ration(21, "ycm", YcmAdServer.BANNER_SPACE));
		FriendlayLayout banner = AdapterFamiliesTest.showBanner(activity, "app-ycm", events);
		await(() -> events.received != null && requested(server, "/stat/322/app-ycm/"));
		events.received = null;

		requestBanner(banner, "AXdXCXhXiXnXaApiAdapter");
		await(() -> "ycm".equals(events.received) && count("/stat/322/app-ycm/") == 2);
		AdView ad = AppDriver.find(banner, AdView.class, view -> true);
		assertSame(AppDriver.find(ad, AdWebView.class, view -> true), AppDriver.find(banner, AdWebView.class, view -> true));
		YcmAdsTest.showAndClick(banner);
		await(() -> "ycm".equals(events.clicked) && requested(server, "/clk/322/app-ycm/"));
		YcmAdsTest.assertLandingPage(shadowOf(activity).getNextStartedActivity(), server.baseUrl() + "/landing/" + YcmAdServer.BANNER_SPACE);
		await(() -> server.tracks().contains("33") && server.tracks().contains("34"));
	}

	@Test
	public void ycmApiInterstitialShowsTheYcmAdAndReportsShowAndClick() throws Exception {
		FriendlayInterstitial interstitial = interstitial("itl-ycm", ration(21, "ycm", YcmAdServer.INTERSTITIAL_SPACE));
		FriendlayAdapter adapter = requestInterstitial(interstitial, "AXdXCXhXiXnXaXInterstitalApiAdapter");
		Dialog dialog = show(interstitial, adapter);
		assertTrue(dialog instanceof ItstDialog && dialog.isShowing());
		YcmAdsTest.showAndClick(dialog.getWindow().getDecorView());
		showAndClickReported("ycm");
		YcmAdsTest.assertLandingPage(shadowOf(activity).getNextStartedActivity(),
				server.baseUrl() + "/landing/" + YcmAdServer.INTERSTITIAL_SPACE);
		await(() -> server.tracks().contains("65") && server.tracks().contains("66"));
	}

	@Test
	@Config(shadows = AdapterFamiliesTest.LoadingWebView.class)
	public void baiduApiInterstitialShowsTheServedAdAndReportsShowAndClick() throws Exception {
		String key = "{\"AppID\":\"b-id\",\"AppSEC\":\"b-sec\"}";
		String base = server.baseUrl();
		server.ads.put("/baidu/ad", "{\"act\":1,\"picurl\":\"" + base + "/img/bd.png\",\"curl\":\"http://land.example/bd\","
				+ "\"clklogurl\":\"" + base + "/bdclick\",\"mon_s\":\"" + base + "/bdshow\"}");
		FriendlayInterstitial interstitial = interstitial("itl-bd", ration(44, "baidu", key));
		FriendlayAdapter adapter = requestInterstitial(interstitial, "BaiDuInterstitialApiAdapter");
		Dialog dialog = show(interstitial, adapter);
		assertTrue(requested(server, "/baidu/ad?appid=" + Uri.encode(key)));
		await(() -> requested(server, "/bdshow"));
		WebView page = AppDriver.find(dialog.getWindow().getDecorView(), WebView.class, view -> true);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(base + "/img/bd.png"));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://land.example/bd");
		AppDriver.launch(shadowOf(activity).getNextStartedActivity());
		showAndClickReported("baidu");
		await(() -> requested(server, "/bdclick"));
	}
}
