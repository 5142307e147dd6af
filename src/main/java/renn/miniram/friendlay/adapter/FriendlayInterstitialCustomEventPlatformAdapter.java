/*
 * Base for interstitial adapters that hand the real work to a third-party network. handle() starts
 * the full timer and then calls the subclass's startRequestInterstitialAd. showInterstitialAd and
 * clearCache each run the superclass step before the subclass hook. Subclasses report request,
 * show, click and close results through the protected notify methods, and the IDs each network
 * needs are read from the ration's key as a JSON object. A successful show arms a 90-second close
 * timer in closeTimer; a close notice, the timer task itself and any later show all cancel it
 * first, so at most one timer is pending.
 */
package renn.miniram.friendlay.adapter;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Timer;

import org.json.JSONObject;

import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.L;

/**
 * 向第三方广告平台Adapter提供获取必要资源接口
 */
public abstract class FriendlayInterstitialCustomEventPlatformAdapter extends
		FriendlayAdapter {

	/**
	 * Pending auto-close timer. It is non-null only between a successful show and the close
	 * notice, the timer firing or a cancelCloseTimer call.
	 */
	private Timer closeTimer = null;

	public FriendlayInterstitialCustomEventPlatformAdapter(
			FriendlayConfigInterface adsMogoConfigInterface, Ration ration) {
		super(adsMogoConfigInterface, ration);
		L.d("AdsMOGO SDK", "FriendlayInterstitialCustomEventPlatform start,name:"+ration.name);
	}
	

	/** 
	 * 获取第三方广告ID
	 * @param applicationName ration key中定义的json名
	 */
	private String getRationValue(String applicationName) {
		L.d("AdsMOGO SDK", "FriendlayInterstitialCustomEventPlatform getAPPID");
		// Returns an empty string, never null, when the key is not valid JSON or lacks the name,
		// because every exception is caught and logged. For example, a key of {"APPID-1":"abc"}
		// gives "abc" for "APPID-1" and "" for "APPID-2".
		String appIdString = "";
		try {
			JSONObject appJSONObject = new JSONObject(getRation().key);
			appIdString = appJSONObject.getString(applicationName);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "CustomEventPlatform getAPPID error:"+ e.getMessage());
		}
		return appIdString;
	}

	/**
	 * 获取APPID-1对应的第三方广告ID
	 */
	public String getAPPID_1() {
		L.d("AdsMOGO SDK", "FriendlayInterstitialCustomEventPlatform getAPPID_1");
		return getRationValue("APPID-1");
	}

	/**
	 * 获取APPID-2对应的第三方广告ID
	 */
	public String getAPPID_2() {
		L.d("AdsMOGO SDK", "FriendlayInterstitialCustomEventPlatform getAPPID_2");
		return getRationValue("APPID-2");
	}
	
	 /**
	  * Package-private so that InterstitialCloseTask can call it when the timer fires. Nulling the
	  * field lets a later show create a fresh Timer, because a cancelled java.util.Timer cannot
	  * schedule again.
	  */
	 final void cancelCloseTimer() {
		L.d("AdsMOGO SDK", "FriendlayInterstitialCustomEventPlatform shoutdownColseedTimer");
		if (closeTimer != null) {
			closeTimer.cancel();
			closeTimer = null;
		}
	}

	/*
	 * 获取第三方广告联盟的Activity
	 */
	protected Activity getCurrActivity() {
		L.d("AdsMOGO SDK", "FriendlayInterstitialCustomEventPlatform getFriendlayActivity");
		// Walks two weak references, the config interface and then the activity, and returns null
		// as soon as either has been cleared, so callers must handle null.
		FriendlayConfigInterface adsMogoConfigInterface = (FriendlayConfigInterface) adsMogoConfigInterfaceReference
				.get();
		if (adsMogoConfigInterface == null)
			return null;

		WeakReference<Activity> weakReferenceCurrentActivity = adsMogoConfigInterface
				.getActivityReference();
		if (weakReferenceCurrentActivity == null)
			return null;

		Activity currentActivity = weakReferenceCurrentActivity.get();
		if (currentActivity == null) {
			return null;
		}

		return currentActivity;
	}

	/**
	 * 主动向广告联盟发起广告请求
	 */
	public abstract void startRequestInterstitialAd();

	/**
	 * 主动向广告联盟请求展示广告
	 */
	public abstract void startShowInterstitialAd();

	/**
	 * 清除广告联盟的广告
	 */
	public abstract void onFinishClearCache();

	/**
	 * 获取第三方广告平台名字
	 */
	protected String getAdsPlatformName() {
		// Empty string when there is no ration, so the log line and callers never get null.
		String adsPlatformName = "";
		if (getRation() != null) {
			adsPlatformName = getRation().name;
		}
		L.d("AdsMOGO SDK", "FriendlayInterstitialCustomEventPlatform getAdsPlatformName:"+adsPlatformName);
		return adsPlatformName;
	}

	/**
	 * 通知广告请求成功
	 */
	protected void notifyAdsmogoAdRequestAdSuccess() {
		L.d("AdsMOGO SDK", "FriendlayInterstitialCustomEventPlatform notifyAdsmogoAdRequestAdSuccess");
		this.sendInterstitialRequestResult(true);
	}

	/**
	 * 通知广告展示成功，并启动自动关闭计时
	 */
	protected void notifyAdsmogoAdShowSuccess() {
		this.sendInterstitialShowSucceed();
		L.d("AdsMOGO SDK", "FriendlayInterstitialCustomEventPlatform startColseedTimer");
		// Cancels any earlier timer before replacing it. Otherwise a second show would leave the
		// old Timer running and the close would be sent twice.
		cancelCloseTimer();
		closeTimer = new Timer();
		// 1000 * 90 ms is 90 seconds, after which InterstitialCloseTask reports the close unless a
		// close notice cancelled the timer first.
		closeTimer.schedule(new InterstitialCloseTask(this), 1000 * 90);
	}

	/**
	 * 通知广告被点击
	 */
	protected void notifyAdsmogoAdClicked() {
		L.d("AdsMOGO SDK", "FriendlayInterstitialCustomEventPlatform notifyAdsmogoAdClicked");
		this.sendInterstitialClickCount();
	}

	/**
	 * 通知广告请求失败
	 */
	protected void notifyAdsmogoAdRequestAdFail() {
		L.d("AdsMOGO SDK", "FriendlayInterstitialCustomEventPlatform notifyAdsmogoAdRequestAdFail");
		this.sendInterstitialRequestResult(false);
	}

	/**
	 * 通知广告关闭
	 */
	protected void notifyAdsmogoAdCloseed() {
		L.d("AdsMOGO SDK", "FriendlayInterstitialCustomEventPlatform notifyAdsmogoAdCloseed");
		// Stops the auto-close so that the timer cannot report a second close after this one.
		cancelCloseTimer();
		this.sendInterstitialCloseed(false);
	}

	@Override
	public void requestTimeOut() {
		// The parent's timeout handling runs before the failed request is reported.
		super.requestTimeOut();
		L.e("AdsMOGO SDK","ad : "+getAdsPlatformName()+" time out");
		this.sendInterstitialRequestResult(false);
	}

	@Override
	public void handle() {
		// The timer starts before the request, so a network that never calls back still ends in
		// requestTimeOut.
		startFullTimer();
		L.d("AdsMOGO SDK", "FriendlayInterstitialCustomEventPlatform startRequestInterstitialAd");
		startRequestInterstitialAd();
	}

	@Override
	public void finish() {

	}

	@Override
	public void showInterstitialAd() {
		L.d("AdsMOGO SDK", "FriendlayInterstitialCustomEventPlatform startShowInterstitialAd");
		// The superclass show step runs before the subclass is asked to show.
		super.showInterstitialAd();
		startShowInterstitialAd();
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void clearCache() {
		L.d("AdsMOGO SDK", "FriendlayInterstitialCustomEventPlatform onFinishClearCache");
		super.clearCache();
		// The superclass clears first, then the subclass releases its own network's ad.
		onFinishClearCache();
	}

}
