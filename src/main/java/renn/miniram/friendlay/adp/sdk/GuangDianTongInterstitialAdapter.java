/*
 * Loads a GuangDianTong interstitial for the mediation layer and shows it on request. handle
 * resolves the host activity and config center through weak references and reads the app and
 * placement ids from the ration key's JSON. For ad type 128 it starts the full-screen timer and
 * begins loading, and the SDK callbacks become request-result, ready and closed events on the base
 * adapter. showInterstitialAd must follow a handle call that created the ad, because it uses the
 * config interface and ad that handle stores.
 */
package renn.miniram.friendlay.adp.sdk;

import android.app.Activity;

import com.qq.e.ads.InterstitialAd;
import com.qq.e.ads.InterstitialAdListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.L;

/**
 * 广点通插屏
 */
public class GuangDianTongInterstitialAdapter extends FriendlayAdapter {

	/**
	 * Set by handle and reused by showInterstitialAd to reach the activity again.
	 */
	private FriendlayConfigInterface adsMogoConfigInterface;
	private FriendlayConfigCenter configCenter;
	private InterstitialAd iad;

	public GuangDianTongInterstitialAdapter(FriendlayConfigInterface adsMogoInterface,
			Ration ration) {
		super(adsMogoInterface, ration);
	}

	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "GuangDianTong finish");
	}

	@Override
	public void handle() {
		// Each missing link (config interface, activity reference, activity, config center) ends
		// the call silently without reporting a result.
		adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
		if (adsMogoConfigInterface == null) {
			return;
		}
		WeakReference<Activity> activityReference = adsMogoConfigInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}
		Activity activity = activityReference.get();
		if (activity == null) {
			return;
		}
		configCenter = adsMogoConfigInterface.getFriendlayConfigCenter();
		if (configCenter == null) {
			return;
		}
		try {
			// The ration key is a JSON object; a missing "appid" or "pid" throws, and the catch
			// reports a failed request.
			JSONObject object = new JSONObject(getRation().key);
			String app_id = object.getString("appid");
			String unit_id = object.getString("pid");
			// Only ad type 128 loads an ad; for any other type this method returns without sending
			// a result.
			if (configCenter.getAdType() == 128) {
				startFullTimer();
				iad = new InterstitialAd(activity, app_id,
						unit_id);
				iad.setAdListener(new InterstitialAdListener() {

					@Override
					public void onFail() {
						sendInterstitialRequestResult(false);
					}

					@Override
					public void onBack() {
						sendInterstitialCloseed(false);
					}

					@Override
					public void onAdReceive() {
						sendReadyed();
					}
				});
				iad.loadAd();
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "gdt fail error:" + e.getMessage());
			sendInterstitialRequestResult(false);
		}
	}
	
	private void sendReadyed() {
		sendInterstitialRequestResult(true);
	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "gdt requestTimeOut");
		sendInterstitialRequestResult(false);
	}
	
	@Override
	public void showInterstitialAd() {
		WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
		if (activityReference == null) {
			return;
		}
		Activity activity = activityReference.get();
		if (activity == null) {
			return;
		}
		// A finishing activity gets no show and no show-succeeded event.
		if(activity.isFinishing()){
			return;
		}
		super.showInterstitialAd();
		iad.show();
		L.d_developer("AdsMOGO SDK", "GuangDianTong show");
		// Success is reported as soon as show() returns, not from an SDK callback.
		sendInterstitialShowSucceed();
	}
}
