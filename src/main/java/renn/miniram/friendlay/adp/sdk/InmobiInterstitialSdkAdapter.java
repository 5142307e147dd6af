/*
 * Loads and shows an InMobi interstitial through the base adapter's request, show and close
 * events. handle initialises the InMobi SDK with the ration key, which also serves as the
 * interstitial's id. For ad type 128 it starts a timer and begins loading; any other type is
 * reported as a failed request. The shared listener field turns SDK callbacks into ready, failure,
 * show-succeeded, closed and click-count events. showInterstitialAd depends on handle having
 * stored the config interface.
 */
package renn.miniram.friendlay.adp.sdk;

import android.app.Activity;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.lang.ref.WeakReference;
import java.util.Map;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.itl.FriendlayInterstitialCore;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.L;

/**
 * @description 插屏adapter
 */
public class InmobiInterstitialSdkAdapter extends FriendlayAdapter {
	
	private FriendlayConfigInterface adsMogoConfigInterface;
	private FriendlayConfigCenter configCenter;
	
	/**
	 * Created by handle for type 128 only; showInterstitialAd reports a failed request while it is
	 * still null.
	 */
	IMInterstitial mIMAdInterstitial;
	
	public InmobiInterstitialSdkAdapter(FriendlayConfigInterface adsMogoInterface, Ration ration) {
		super(adsMogoInterface, ration);
	}
	
	private void sendReadyed() {
		sendInterstitialRequestResult(true);
	}
	
	@Override
	public Ration click() {
		return getRation();
	}
	
	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "Inmobi finish");
	}

	@Override
	public void handle() {
		adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
		if(adsMogoConfigInterface == null) return;
		WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
		if(activityReference == null) return;
		Activity activity = activityReference.get();
		if(activity == null) return;
		
		configCenter = adsMogoConfigInterface.getFriendlayConfigCenter();
		if(configCenter == null) return;
		
		// The raw ration key is passed to InMobi as is, with no JSON parsing.
		InMobi.initialize(activity, getRation().key);
		
		if(configCenter.getAdType() == 128) {
			
			try {
				// If the full-screen timer throws, the regular timer is started instead, so the
				// request still has a timeout.
				startFullTimer();
			}
			catch (Exception e) {
				startTimer();
			}
			
			mIMAdInterstitial = new IMInterstitial(activity, getRation().key);
			// The listener field is initialised with the instance, so it already exists when
			// handle runs.
			mIMAdInterstitial.setIMInterstitialListener(mIMAdInListener);
			mIMAdInterstitial.loadInterstitial();

		} else {
			L.e("AdsMOGO SDK", "nonsupport type");
			sendInterstitialRequestResult(false);
		}
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "inmobiSdk time out");
		sendInterstitialRequestResult(false);
	}
	
	//监听器
	private IMInterstitialListener mIMAdInListener = new IMInterstitialListener() {
		@Override
		public void onShowInterstitialScreen(IMInterstitial adInterstitial) {
			L.d_developer("AdsMOGO SDK", "InMobiSDK-> onShowInterstitialScreen, adInterstitial: " + adInterstitial);
			// Show success comes from this SDK callback rather than from showInterstitialAd
			// itself.
			sendInterstitialShowSucceed();
		}

		public void onInterstitialLoaded(IMInterstitial adInterstitial) {
			L.i("AdsMOGO SDK", "InMobiSDK-> onInterstitialLoaded, adInterstitial: " + adInterstitial);
			// A load callback counts as ready only when the ad reports READY; any other state is
			// reported as a failed request.
			if(mIMAdInterstitial.getState() == IMInterstitial.State.READY) {
				sendReadyed();
			} else {
				sendInterstitialRequestResult(false);
			}
		}
		
		public void onInterstitialInteraction(IMInterstitial adInterstitial, Map<String, String> map) {
			
		}
		
		public void onLeaveApplication(IMInterstitial adInterstitial) {
			L.i("AdsMOGO SDK", "InMobiSDK-> onLeaveApplication, adInterstitial: " + adInterstitial);
			// Leaving the app is treated as a click and is counted through the interstitial core
			// while that core is still alive.
			FriendlayInterstitialCore core = adsMogoInterstitialCoreReference.get();
			if(core != null) {
				core.countClick(getRation());
			}
		}
		
		public void onInterstitialFailed(IMInterstitial adInterstitial, IMErrorCode errorCode) {
			L.i("AdsMOGO SDK", "InMobiSDK-> onAdRequestFailed, onInterstitialFailed: " + adInterstitial + " ,errorCode: " + errorCode);
			sendInterstitialRequestResult(false);
		}
		
		public void onDismissInterstitialScreen(IMInterstitial adInterstitial) {
			L.i("AdsMOGO SDK", "InMobiSDK-> onDismissInterstitialScreen, adInterstitial: " + adInterstitial);
			sendInterstitialCloseed(false);
		}
	};
	
	@Override
	public void showInterstitialAd() {
		
		WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
		if(activityReference == null) return;
		Activity activity = activityReference.get();
		if(activity == null) return;
		// A finishing activity skips the show without reporting anything.
		if(activity.isFinishing()) {
			return;
		} else {
			super.showInterstitialAd();
			if(mIMAdInterstitial != null) {
				mIMAdInterstitial.show();
			}else{
				sendInterstitialRequestResult(false);
			}
		}
	}

}
