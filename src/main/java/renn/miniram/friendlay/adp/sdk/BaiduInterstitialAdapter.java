/*
 * Loads and shows an interstitial ad through the Baidu SDK for the mediation core. handle() takes
 * the config interface and activity from weak references and parses the ration key into an app id
 * and secret. It registers them with the SDK class that matches the configured ad type, then
 * builds an InterstitialAd whose listener reports ready, failure, click and close back through the
 * base adapter. showInterstitialAd() must come after a successful handle(), since it reuses the
 * config interface and ad object that handle() stored in fields.
 */
package renn.miniram.friendlay.adp.sdk;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.mobads.AdService;
import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.itl.FriendlayInterstitialCore;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.L;

public class BaiduInterstitialAdapter extends FriendlayAdapter {
	private FriendlayConfigInterface adsMogoConfigInterface;
	private FriendlayConfigCenter configCenter;
	private Handler handler;
	/**
	 * Set only by handle() for ad type 128; showInterstitialAd() calls showAd on it.
	 */
	private InterstitialAd interAd;
	public BaiduInterstitialAdapter(FriendlayConfigInterface adsMogoConfigInterface, Ration ration) throws JSONException {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK","BaiDu Finished");
	}

	@Override
	public void handle() {
		// Each early return in this chain leaves before any timer is started or any result is
		// sent.
		adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
		if (adsMogoConfigInterface == null) {
			return;
		}
		WeakReference<Activity> activityWeakReference = adsMogoConfigInterface.getActivityReference();
		Activity activity = null;
		if (activityWeakReference != null) {
			activity = activityWeakReference.get();
		}else {
			return;
		}
		if(activity == null){
			return;
		}
		configCenter = adsMogoConfigInterface.getFriendlayConfigCenter();
		if (configCenter == null) {
			return;
		}
		try{
			handler = adsMogoConfigInterface.getHandler();
			// The ration key is a JSON object; a missing "AppID" or "AppSEC" member makes
			// getString throw, and the catch below turns that into a failed request.
			JSONObject jsonObject = new JSONObject(getRation().key);
			String appId = jsonObject.getString("AppID");
			String appSecret = jsonObject.getString("AppSEC");
			if(TextUtils.isEmpty(appSecret)){
				return ;
			}
			if(TextUtils.isEmpty(appId)){
				return ;
			}
			// Type 2 registers the credentials on AdView and type 128 on InterstitialAd; any other
			// type fails here before an SDK object is built.
			if(configCenter.getAdType() == 2){
				AdView.setAppSec(activity, appSecret);
				AdView.setAppSid(activity, appId);
			}else if(configCenter.getAdType() == 128){
				InterstitialAd.setAppSec(activity, appSecret);
				InterstitialAd.setAppSid(activity, appId);
			}else{
				L.e("AdsMOGO SDK", "nonsupport type");
				sendInterstitialRequestResult(false);
				return;
			}
			AdService.setChannelId("YOUR_CHANNEL_ID");
		}catch(JSONException e){
			L.e("AdsMOGO SDK", "get Bidu key fail",e);
			sendInterstitialRequestResult(false);
			return;
		}
		try{
			// Ad type 2 passes the key step above but reaches the else branch here and is reported
			// as a failure, so only type 128 loads an ad.
			if(configCenter.getAdType() == 128){
				try{
					// If the full-length timer throws, the ordinary request timer starts instead,
					// so requestTimeOut() can still end the request.
					startFullTimer();
				}catch(Exception e){
					startTimer();
				}
				interAd = new InterstitialAd(activity);
				interAd.setListener(new InterstitialAdListener() {
					@Override
					public void onAdClick(InterstitialAd ad) {
						L.i("AdsMOGO SDK","baidu InterstitialAd onAdClick");
						if (handler != null) {
							// The click is counted on the handler's thread, and only while the
							// interstitial core is still reachable through its weak reference.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (adsMogoInterstitialCoreReference != null) {
										FriendlayInterstitialCore adsMogoInterstitialCore = (FriendlayInterstitialCore) adsMogoInterstitialCoreReference.get();
										if (adsMogoInterstitialCore != null) {
											adsMogoInterstitialCore.countClick(getRation());
										}
									}
								}
							});
						}
					}

					@Override
					public void onAdDismissed() {
						L.i("AdsMOGO SDK","baidu InterstitialAd onAdDismissed");
						sendInterstitialCloseed(false);
					}

					@Override
					public void onAdFailed(String message) {
						L.e("AdsMOGO SDK","baidu InterstitialAd onAdFailed :" + message);
						sendInterstitialRequestResult(false);
					}

					@Override
					public void onAdPresent() {
						L.d_developer("AdsMOGO SDK","baidu InterstitialAd onAdPresent");
					}

					@Override
					public void onAdReady() {
						// Readiness is reported as a successful request; the ad is not shown until
						// showInterstitialAd() runs.
						sendReadyed();
					}
				});
				
				interAd.loadAd();
			}else{
				L.e("AdsMOGO SDK", "nonsupport type");
				sendInterstitialRequestResult(false);
			}
		}catch(Exception e){
			L.e("AdsMOGO SDK", "Bidu fail");
			sendInterstitialRequestResult(false);
		}
		
	}
	private void sendReadyed(){
		sendInterstitialRequestResult(true);
	}
	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "Baidu Time out");
		sendInterstitialRequestResult(false);
	}
	@Override
	public void showInterstitialAd() {
    	// A finishing or collected activity skips showing entirely, so neither the base class nor
    	// the success report is reached.
    	WeakReference<Activity> activityWeakReference = adsMogoConfigInterface.getActivityReference();
    	Activity activity = null;
    	if (activityWeakReference != null) {
    		activity = activityWeakReference.get();
    		if (activity == null || activity.isFinishing()) {
				return;
			}
		}else {
			return;
		}
    	// The base class runs before the SDK shows the ad, and success is reported after showAd
    	// returns rather than from onAdPresent.
    	super.showInterstitialAd();
    	
    	interAd.showAd(activity);
    	sendInterstitialShowSucceed();
    	
	}
}
