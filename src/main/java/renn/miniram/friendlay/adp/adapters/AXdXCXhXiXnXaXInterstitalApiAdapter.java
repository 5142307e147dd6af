package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import java.lang.ref.WeakReference;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.ycm.android.ads.api.AdInterstitial;
import renn.miniram.friendlay.ycm.android.ads.api.AdInterstitialListener;
import renn.miniram.friendlay.ycm.android.ads.common.AdManager;

/**
 * Interstitial API adapter of network type 21, on the bundled ycm SDK: type 128 loads an
 * interstitial for the ration key, showInterstitialAd shows it, and the SDK's callbacks report
 * ready, shown, clicked and closed. Any other type fails at once.
 */
public class AXdXCXhXiXnXaXInterstitalApiAdapter extends FriendlayAdapter implements AdInterstitialListener {
	private AdInterstitial adInterstitial;

	public AXdXCXhXiXnXaXInterstitalApiAdapter(FriendlayConfigInterface fci, Ration ration) {
		super(fci, ration);
	}

	@Override
	public void handle() {
		FriendlayConfigInterface configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		Activity activity = activityReference == null ? null : activityReference.get();
		FriendlayConfigCenter configCenter = configInterface.getFriendlayConfigCenter();
		if (activity == null || configCenter == null) {
			return;
		}
		if (configCenter.getAdType() != 128) {
			L.e("AdsMOGO SDK", "nonsupport type");
			sendInterstitialRequestResult(false);
			return;
		}
		AdManager.setAnimation(false);
		AdManager.setLocationManager((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		AdManager.setDebugMode(false);
		AdManager.setLogMode(true);
		startFullTimer();
		adInterstitial = new AdInterstitial(activity, getRation().key);
		adInterstitial.setAdInterstitialListener(this);
		adInterstitial.start();
	}

	@Override
	public void showInterstitialAd() {
		super.showInterstitialAd();
		if (adInterstitial != null) {
			adInterstitial.showItst();
		}
	}

	public void onReceivedItstAd() {
		sendInterstitialRequestResult(true);
	}

	public void onFailedToReceiveItstAd() {
		sendInterstitialRequestResult(false);
	}

	public void onClickItst() {
		sendInterstitialClickCount();
	}

	public void onCloseItst() {
		sendInterstitialCloseed(false);
	}

	public void onDisplayItst() {
		sendInterstitialShowSucceed();
	}

	@Override
	public void requestTimeOut() {
		sendInterstitialRequestResult(false);
	}

	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void finish() {
		if (adInterstitial != null) {
			adInterstitial.stop();
		}
	}
}
