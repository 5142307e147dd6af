package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.itl.FriendlayInterstitialCore;
import renn.miniram.friendlay.model.obj.Baidu;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.video.ShowFullScreenDialog;

/**
 * Interstitial API adapter of network type 44. BaiduInterstitialTask fetches the ad for the
 * ration key off the UI thread, AdapterRunTask renders its picture in a WebView whose client
 * (BaiDuWebViewClient) reports the loaded page and handles clicks; showInterstitialAd shows it
 * full screen. The ad server's address comes from the system property friendlay.server.
 */
public class BaiDuInterstitialApiAdapter extends FriendlayAdapter {
	private static final String AD_URL = System.getProperty("friendlay.server", "http://baidu.adserver.example")
			+ "/baidu/ad?appid=%s";
	WebView adView;
	FriendlayConfigCenter configCenter;
	FriendlayConfigInterface configInterface;
	private Baidu adData;
	private ShowFullScreenDialog fullScreenDialog;

	public BaiDuInterstitialApiAdapter(FriendlayConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public void handle() {
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null || configInterface.getScheduler() == null) {
			return;
		}
		configCenter = configInterface.getFriendlayConfigCenter();
		if (configCenter == null) {
			return;
		}
		if (configCenter.getAdType() != 128) {
			L.e("AdsMOGO SDK", "nonsupport type");
			sendInterstitialRequestResult(false);
			return;
		}
		startTimer(TIMEOUT_TIME + 15000);
		if (configInterface.getScheduler().scheduleOnce(new BaiduInterstitialTask(this), 0, TimeUnit.SECONDS)) {
			sendInterstitialRequestResult(false);
		}
	}

	/** Fetches and parses the ad, then has the UI thread render it; no ad fails the request. */
	final void startRequestInterstitialAd() {
		String json = fetchUrl(String.format(AD_URL, Uri.encode(getRation().key)));
		adData = null;
		try {
			JSONObject ad = new JSONObject(json);
			adData = new Baidu();
			adData.setAct(ad.getInt("act"));
			adData.setPicurl(ad.getString("picurl"));
			adData.setCurl(ad.optString("curl"));
			adData.setClklogurl(ad.optString("clklogurl"));
			adData.setMonS(ad.optString("mon_s"));
			adData.setAppName(ad.optString("appname"));
		} catch (Exception e) {
			adData = null;
			L.e("AdsMOGO SDK", "BaiDuApiAdapter ad err:" + e);
		}
		Handler handler = configInterface.getHandler();
		if (adData == null || handler == null) {
			sendInterstitialRequestResult(false);
			return;
		}
		handler.post(new AdapterRunTask(this));
	}

	final String fetchUrl(String url) {
		return TextUtils.isEmpty(url) ? null : new FriendlayNetWorkHelper(TIMEOUT_TIME).getContentByGetType(url);
	}

	/** Renders the fetched ad (run on the UI thread by AdapterRunTask). */
	static void renderAd(BaiDuInterstitialApiAdapter adapter, ViewGroup view) {
		WeakReference<Activity> reference = adapter.configInterface.getActivityReference();
		Activity activity = reference == null ? null : reference.get();
		if (activity == null) {
			adapter.sendInterstitialRequestResult(false);
			return;
		}
		adapter.adView = new WebView(activity);
		adapter.adView.setWebViewClient(new BaiDuWebViewClient(adapter, adapter.adData));
		adapter.adView.loadDataWithBaseURL(null, "<html><body style=\"margin:0\"><a href=\""
				+ TextUtils.htmlEncode(adapter.adData.getCurl()) + "\"><img src=\""
				+ TextUtils.htmlEncode(adapter.adData.getPicurl()) + "\" width=\"100%\"/></a></body></html>",
				"text/html", "UTF-8", null);
	}

	final void onAdPageFinished() {
		sendInterstitialRequestResult(true);
	}

	@Override
	public void showInterstitialAd() {
		WeakReference<Activity> reference = configInterface.getActivityReference();
		Activity activity = reference == null ? null : reference.get();
		if (activity == null || activity.isFinishing() || adView == null) {
			return;
		}
		super.showInterstitialAd();
		fullScreenDialog = new ShowFullScreenDialog(activity, false, 0, 1);
		fullScreenDialog.setFriendlayAdapter(this);
		fullScreenDialog.showFullAdDialog(adView, true, 480, 700, true);
		if (!TextUtils.isEmpty(adData.getMonS())) {
			new Thread(new BaiDuClickLogTask(this, adData.getMonS())).start();
		}
		sendInterstitialShowSucceed();
	}

	/** A link of the ad opens in FriendlayWebView, or a VIEW intent, which is counted at once. */
	final void handleLinkClick(String url) {
		Activity activity = configInterface.getActivityReference().get();
		if (activity == null) {
			return;
		}
		LandingPage.open(activity, url, toString(), this, this::onAdClicked);
	}

	/** Counts the click on the interstitial core and sends the ad's click log. */
	final void onAdClicked() {
		FriendlayInterstitialCore core = adsMogoInterstitialCoreReference == null ? null
				: adsMogoInterstitialCoreReference.get();
		if (core != null) {
			core.countClick(getRation());
		}
		if (adData != null && !TextUtils.isEmpty(adData.getClklogurl())) {
			new Thread(new BaiDuClickLogTask(this, adData.getClklogurl())).start();
		}
	}

	@Override
	public void onPageComplete() {
		onAdClicked();
	}

	@Override
	public void closeInterstitialAD() {
		super.closeInterstitialAD();
		if (fullScreenDialog != null) {
			fullScreenDialog.closeDialog();
		}
	}

	@Override
	public void requestTimeOut() {
		sendInterstitialRequestResult(false);
	}

	@Override
	public void clearCache() {
		adView = null;
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
	}
}
