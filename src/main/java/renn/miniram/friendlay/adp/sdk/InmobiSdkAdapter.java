/*
 * Requests an InMobi banner and reports the outcome once to the core listener. handle initialises
 * InMobi with the ration key. For ad type 2 it starts the timer, picks a banner size from the
 * config's ad size, adds the banner centered to the host view and starts loading; other types fail
 * at once. Load success, load failure and timeout all go through sendResult, which stops the timer
 * and then clears the listener, so only the first of them is delivered.
 */
package renn.miniram.friendlay.adp.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.lang.ref.WeakReference;
import java.util.Map;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.L;

public class InmobiSdkAdapter extends FriendlayAdapter {
	
	/**
	 * Stored by handle so sendResult can drop results for an activity that is gone or finishing.
	 */
	private Activity activity;
	private FriendlayConfigInterface adsMogoConfigInterface;
	private FriendlayConfigCenter configCenter;
	
	private IMBanner mIMAdView;
	
	public InmobiSdkAdapter(FriendlayConfigInterface adsMogoInterface, Ration ration) {
		super(adsMogoInterface, ration);
	}
	
	private void sendResult(boolean flag, ViewGroup view) {
		shoutdownTimer();
		// This return comes after the timer is stopped but before the listener is touched, so
		// nothing is reported and the listener is kept.
		if(activity == null || activity.isFinishing()) return;
		if(adsMogoCoreListener != null) {
			if (!flag) {
				adsMogoCoreListener.requestAdFail(view);
			} else {
				// Success passes the banner view together with the fixed code 18.
				adsMogoCoreListener.requestAdSuccess(view, 18);
			}
			adsMogoCoreListener = null;
		}
	}

	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "Inmobi finish");
		if (mIMAdView != null) {
			mIMAdView = null;
		}
	}

	@Override
	public void handle() {
		adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
		if(adsMogoConfigInterface == null) return;
		
		WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
		if(activityReference == null) return;
		activity = activityReference.get();
		if(activity == null) return;
		
		configCenter = adsMogoConfigInterface.getFriendlayConfigCenter();
		if(configCenter == null) return;
		
		InMobi.initialize(activity, getRation().key);
		
		if(configCenter.getAdType() == 2) {
			
			startTimer();
			
			// Ad size values other than 0 to 3 keep this 320x50 default.
			int selfadSize = IMBanner.INMOBI_AD_UNIT_320X50;
			
			if(configCenter.getAdSize() == 0) {
				selfadSize = IMBanner.INMOBI_AD_UNIT_320X50;
			} else if(configCenter.getAdSize() == 1) {
				selfadSize = 12;
			} else if(configCenter.getAdSize() == 2) {
				selfadSize = IMBanner.INMOBI_AD_UNIT_728X90;
			} else if(configCenter.getAdSize() == 3) {
				selfadSize = IMBanner.INMOBI_AD_UNIT_320X50;
				// Size 3 is allowed only when the host permits other sizes; otherwise the request
				// fails before any banner is created.
				if(adsMogoConfigInterface.getIsOtherSizes() == false) {
					sendResult(false, mIMAdView);
					return;
				}
			} 
			mIMAdView = new IMBanner(activity, getRation().key, selfadSize);
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			// The banner is attached to the host view before it loads, centered in its parent.
			adsMogoConfigInterface.addMogoView(mIMAdView, layoutParams);
			mIMAdView.setIMBannerListener(mIMAdListener);
			mIMAdView.loadBanner();
			
		} else {
			L.e("AdsMOGO SDK", "nonsupport type");
			sendResult(false, null);
		}
		
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "inmobiSdk time out");
		sendResult(false, mIMAdView);
	}
	
	//监听器
	private IMBannerListener mIMAdListener = new IMBannerListener() {
		
		// On Banner Load Succeeded
		public void onBannerRequestSucceeded(IMBanner adView) {
			L.d_developer("AdsMOGO SDK", "InMobiSDK-> onBannerRequestSucceeded, adView: " + adView);
			sendResult(true, mIMAdView);
		}
		
		// On Banner Show Screen
		public void onShowBannerScreen(IMBanner adView) {
			// The show, dismiss, leave and interaction callbacks only log; they send nothing to
			// the listener.
			L.i("AdsMOGO SDK", "InMobiSDK-> onShowBannerScreen, adView: " + adView);
		}

		// On Banner Request Failed
		public void onBannerRequestFailed(IMBanner adView, IMErrorCode errorCode) {
			L.i("AdsMOGO SDK", "InMobiSDK-> onAdRequestFailed, adView: " + adView + " ,errorCode: " + errorCode);
			sendResult(false, mIMAdView);
		}
		
		public void onDismissBannerScreen(IMBanner adView) {
			L.i("AdsMOGO SDK", "InMobiSDK-> onDismissBannerScreen, adView: " + adView);
		}
		
		public void onLeaveApplication(IMBanner adView) {
			L.i("AdsMOGO SDK", "InMobiSDK-> onLeaveApplication, adView: " + adView);
		}
		
		public void onBannerInteraction(IMBanner adView, Map<String, String> map) {
			L.i("AdsMOGO SDK", "InMobiSDK-> onBannerInteraction, adView: " + adView);
		}
	};

}
