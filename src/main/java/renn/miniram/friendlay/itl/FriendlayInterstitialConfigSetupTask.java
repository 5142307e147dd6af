/*
 * Builds a fresh config center on the interstitial from the constructor's arguments, then
 * schedules the config fetch task to run at once on the interstitial's scheduler. Each run
 * replaces the config center. The fetch is chained after setup, so it starts only once the app id,
 * ad type, rotation, country code and image size are filled in.
 */
package renn.miniram.friendlay.itl;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import renn.miniram.friendlay.controller.CountryCodeHelper;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.L;

final class FriendlayInterstitialConfigSetupTask implements Runnable {

	private FriendlayInterstitial interstitial;
	private String appKey;
	private boolean rotate;
	private int adType;
	private ViewGroup viewGroup;
	
	/**
	 * The first parameter is the object the task writes to; the second parameter is not stored.
	 */
	public FriendlayInterstitialConfigSetupTask(FriendlayInterstitial core,
			FriendlayInterstitial interstitial, String appKey, boolean rotate, int adType, ViewGroup viewGroup) {
		super();
		this.interstitial = core;
		this.appKey = appKey;
		this.rotate = rotate;
		this.adType = adType;
		this.viewGroup = viewGroup;
	}

	public final void run() {
		interstitial.configCenter = new FriendlayConfigCenter();
		interstitial.configCenter.setAppid(this.appKey);
		// adType 1 maps to config ad type 128, and adType 3 maps to 8 plus the optional view; any
		// other value leaves the ad type as the new config center starts it.
		if (adType == 1) {
			interstitial.configCenter.setAdType(128);
		} else if (adType == 3) {
			interstitial.configCenter.setAdType(8);
			if (viewGroup != null) {
				interstitial.configCenter.setView(viewGroup);
			}
		}
		interstitial.configCenter.setRotate(rotate);
		interstitial.configCenter.setExpressMode(true);
		// Both lookups go through the activity weak reference, so if the activity has been
		// collected they receive null.
		interstitial.configCenter.setCountryCode(CountryCodeHelper.getCountryCode((Context) interstitial.activityReference
				.get()));
		interstitial.configCenter
				.setPngSize(FriendlayScreenCalc.getPngSize((Activity) interstitial.activityReference.get()));
		L.d_developer("AdsMOGO SDK", "getInfo start");
		interstitial.scheduler.scheduleOnce(new FriendlayInterstitialConfigTask(interstitial),
				0, TimeUnit.SECONDS);
	}

}
