/*
 * Base for banner adapters backed by a custom event platform. handle starts the full timeout and
 * calls startRequestBannerAd, then the subclass passes its view to addAdView and reports with
 * notifyAdsmogoAdRequestAdSuccess or notifyAdsmogoAdRequestAdFail. Every outcome, including the
 * timeout, goes through notifyRequestResult, which cancels the timer and tells the one-shot core
 * listener only while the host activity is alive and not finishing. Platform IDs come from the
 * ration key, parsed as a JSON object.
 */
package renn.miniram.friendlay.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.L;

public abstract class FriendlayBannerCustomEventPlatformAdapter extends
		FriendlayAdapter {

	public FriendlayBannerCustomEventPlatformAdapter(
			final FriendlayConfigInterface adsMogoLayout, final Ration ration) {
		super(adsMogoLayout, ration);
		L.d("AdsMOGO SDK",
				"FriendlayBannerCustomEventPlatform start,name:"
						+ ration.name);
	}

	private ViewGroup adView = null;

	/**
	 * Parses ration.key as JSON on each call and returns the named value. Any exception, such as a
	 * key that is not JSON or that lacks the field, yields an empty string. Example: with key
	 * {"APPID-1":"x"}, APPID-1 gives x and APPID-2 gives an empty string.
	 */
	private String readConfigValue(final String valueName) {

		L.d("AdsMOGO SDK", "FriendlayBannerCustomEventPlatform getAPPID");
		String appID = "";
		try {
			final JSONObject json = new JSONObject(getRation().key);
			appID = json.getString(valueName);
		} catch (final Exception e1) {
			L.e("AdsMOGO SDK",
					"CustomEventPlatform getAPPID error:" + e1.getMessage());
		}
		return appID;
	}

	@Override
	public Ration click() {
		return getRation();
	}

	private void notifyRequestResult(final boolean requestSucceed) {
		// The timer is cancelled even when no report follows. If the activity is gone or
		// finishing, the listener is kept and no callback runs.
		shoutdownTimer();
		final FriendlayConfigInterface sdkInterface = (FriendlayConfigInterface) adsMogoConfigInterfaceReference
				.get();
		final WeakReference activityReference = sdkInterface == null ? null
				: sdkInterface.getActivityReference();
		final Activity activity = activityReference == null ? null
				: (Activity) activityReference.get();
		if (activity != null && !activity.isFinishing()) {
			if (adsMogoCoreListener != null) {
				if (!requestSucceed) {
					adsMogoCoreListener.requestAdFail(adView);
				} else {
					adsMogoCoreListener.requestAdSuccess(adView, getRation().type);
				}
				// Clearing the listener makes the first report final, so later success, failure or
				// timeout reports do nothing.
				adsMogoCoreListener = null;
			}
		}
	}
	
	public void addAdView(final ViewGroup adView) {
		L.d("AdsMOGO SDK", "FriendlayBannerCustomEventPlatform adView:" + adView);
		this.adView = adView;
		// The view is sized to its content and centred in its parent; -1 is the value of
		// RelativeLayout.TRUE.
		final RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		final FriendlayConfigInterface sdkInterface = (FriendlayConfigInterface) adsMogoConfigInterfaceReference
				.get();
		// If the config is gone, notifyRequestResult also finds no activity, so only the timer is
		// cancelled.
		if (sdkInterface == null) {
			notifyRequestResult(false);
		} else {
			sdkInterface.addMogoView(adView, adParams);
		}
	}

	@Override
	public void clearCache() {
		L.d("AdsMOGO SDK", "FriendlayBannerCustomEventPlatform onFinishClearCache");
		super.clearCache();
		onFinishClearCache();
	}

	@Override
	public void finish() {
		
	}

	protected Activity getFriendlayActivity() {
		L.d("AdsMOGO SDK",
				"FriendlayBannerCustomEventPlatform getFriendlayActivity");
		final FriendlayConfigInterface sdkInterface = (FriendlayConfigInterface) adsMogoConfigInterfaceReference
				.get();
		// Each absent link (config, activity reference or activity) reports failure before
		// returning null, so callers only need to stop on null.
		if (sdkInterface == null) {
			notifyRequestResult(false);
			return null;
		} else {
			final WeakReference weakReference = sdkInterface
					.getActivityReference();
			if (weakReference == null) {
				notifyRequestResult(false);
				return null;
			} else {
				final Activity activity = (Activity) weakReference.get();
				if (activity == null) {
					notifyRequestResult(false);
					return null;
				} else {
					return activity;
				}
			}
		}
	}

	public String getAPPID_1() {
		L.d("AdsMOGO SDK",
				"FriendlayBannerCustomEventPlatform getAPPID_1");
		
		return readConfigValue("APPID-1");
	}

	public String getAPPID_2() {
		L.d("AdsMOGO SDK",
				"FriendlayBannerCustomEventPlatform getAPPID_2");
		return readConfigValue("APPID-2");
	}

	protected String getAdsPlatformName() {
		String name = "";
		if (getRation() != null) {
			name = getRation().name;
		}
		L.d("AdsMOGO SDK",
				"FriendlayBannerCustomEventPlatform getAdsPlatformName:" + name);
		return name;
	}

	@Override
	public void handle() {
		// The timer starts before the request, so a synchronous report from startRequestBannerAd
		// cancels it instead of leaving a timer started afterwards.
		startFullTimer();
		L.d("AdsMOGO SDK",
				"FriendlayBannerCustomEventPlatform startRequestBannerAd");
		startRequestBannerAd();
	}

	protected void notifyAdsmogoAdRequestAdFail() {
		L.d("AdsMOGO SDK",
				"FriendlayBannerCustomEventPlatform notifyAdsmogoAdRequestAdFail");
		notifyRequestResult(false);
	}

	protected void notifyAdsmogoAdRequestAdSuccess() {
		L.d("AdsMOGO SDK",
				"FriendlayBannerCustomEventPlatform notifyAdsmogoAdRequestAdSuccess");
		// Success is only reported after addAdView has stored a view. Without one the call is
		// ignored and the timeout stays pending.
		if (adView != null) {
			notifyRequestResult(true);
		}
	}

	public abstract void onFinishClearCache();

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		// getAdsPlatformName returns an empty string when the ration is null.
		L.e("AdsMOGO SDK", "ad : " + getAdsPlatformName()
				+ " time out");
		notifyRequestResult(false);
	}

	public abstract void startRequestBannerAd();
}
