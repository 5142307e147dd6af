/*
 * Requests a Baidu banner for the mediation core and places it inside a RelativeLayout wrapper.
 * handle() gathers the config interface and activity, parses the ration key and registers the
 * credentials. It then sizes a wrapper from the configured ad size and screen orientation, hands
 * it to AdService with this class as the listener, and adds the wrapper to the host view. SDK
 * callbacks, the timeout and caught exceptions all end in sendResult(), which reports at most once
 * per request.
 */
package renn.miniram.friendlay.adp.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.baidu.mobads.AdService;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Extra;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;

public class BaiduJsonAdapter extends FriendlayAdapter implements AdViewListener{
	private FriendlayConfigInterface adsMogoConfigInterface;
	/**
	 * Holds the view passed to onAdReady; finish() clears it.
	 */
	AdView adView;
	Extra extra;
	private Activity activity;
	private FriendlayConfigCenter configCenter;
	/**
	 * Built in handle() for ad type 2 and passed to the core with the result; reports made before
	 * it is built for this request carry its earlier value or null.
	 */
	private RelativeLayout adViewrelativeLayout;
	public BaiduJsonAdapter(FriendlayConfigInterface adsMogoConfigInterface, Ration ration) throws JSONException {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		adView = null;
		L.d("AdsMOGO SDK", "BaiDu Finished");
	}
	

	@Override
	public void handle() {
		adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
		if (adsMogoConfigInterface == null) {
			return;
		}
		WeakReference<Activity> activityWeakReference = adsMogoConfigInterface.getActivityReference();
		if (activityWeakReference != null) {
			activity = activityWeakReference.get();
		}else {
			return;
		}
		if (activity == null) {
			return;
		}
		configCenter = adsMogoConfigInterface.getFriendlayConfigCenter();
		if (configCenter == null) {
			return;
		}
		try{
			JSONObject jsonObject = new JSONObject(getRation().key);
			String appId = jsonObject.getString("AppID");
			String appSecret = jsonObject.getString("AppSEC");
			if(TextUtils.isEmpty(appSecret)){
				return ;
			}
			if(TextUtils.isEmpty(appId)){
				return ;
			}
			// Only ad types 2 and 128 get credentials; any other type reports failure with no
			// view.
			if(configCenter.getAdType() == 2){
				AdView.setAppSec(activity, appSecret);
				AdView.setAppSid(activity, appId);
			}else if(configCenter.getAdType() == 128){
				InterstitialAd.setAppSec(activity, appSecret);
				InterstitialAd.setAppSid(activity, appId);
			}else{
				L.e("AdsMOGO SDK", "nonsupport type");
				sendResult(false,null);
				return;
			}
			AdService.setChannelId("YOUR_CHANNEL_ID");
		}catch(JSONException e){
			L.e("AdsMOGO SDK", "get Bidu key fail",e);
			sendResult(false,adViewrelativeLayout);
			return;
		}
		try{
			// Only type 2 builds a banner; type 128 passes the key step and then fails in the else
			// branch below.
			if(configCenter.getAdType() == 2){
				startTimer();
				int width = 0, height = 0;
				double density = FriendlayScreenCalc.getDensity(activity);
				// Sizes 0, 1 and 2 map to 320×50, 468×60 and 728×90, converted to pixels with the
				// screen density. Size 3 is set by orientation below, and any other size keeps
				// width and height at 0.
				if(configCenter.getAdSize() == 0){
					width = FriendlayScreenCalc.convertToScreenPixels(320, density);
					height = FriendlayScreenCalc.convertToScreenPixels(50, density);
				}else if(configCenter.getAdSize() == 1){
					width = FriendlayScreenCalc.convertToScreenPixels(468, density);
					height = FriendlayScreenCalc.convertToScreenPixels(60, density);
				}else if(configCenter.getAdSize() == 2){
					width = FriendlayScreenCalc.convertToScreenPixels(728, density);
					height = FriendlayScreenCalc.convertToScreenPixels(90, density);
				}
				adViewrelativeLayout = new RelativeLayout(activity);
				RelativeLayout.LayoutParams layoutParams = null;
				if(configCenter.getAdSize() == 3){
					// Orientation 1 gets a fixed 320×50 slot, and only when other sizes are
					// allowed; otherwise the request fails. Orientation 0 spans the parent's
					// width.
					int screen = GetUserInfo.getScreenOrientation(activity);
					if(screen == 1){
						if(!adsMogoConfigInterface.getIsOtherSizes()){
							sendResult(false,adViewrelativeLayout);
							return;
						}
						layoutParams = new LayoutParams(FriendlayScreenCalc.convertToScreenPixels(320,density), FriendlayScreenCalc.convertToScreenPixels(50,density));
					}else if(screen == 0){
						layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					}
				}else{
					layoutParams = new LayoutParams(width, height);
				}
				
				// These params center the ad inside the wrapper, while the outer params below
				// center the wrapper in the host; for size 3 the wrapper is full width.
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				// No field keeps the AdService; results arrive through this class's AdViewListener
				// methods.
				new AdService(activity, adViewrelativeLayout, layoutParams, this);
				RelativeLayout.LayoutParams layoutParamsExternal = null;
				if(configCenter.getAdSize() == 3){
					layoutParamsExternal = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				}else{
					layoutParamsExternal = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				layoutParamsExternal.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				adsMogoConfigInterface.addMogoView(adViewrelativeLayout, layoutParamsExternal);
				extra = configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
			}else{
				L.e("AdsMOGO SDK", "nonsupport type");
				sendResult(false,null);
			}
		}catch(Exception e){
			L.e("AdsMOGO SDK", "Bidu fail");
			sendResult(false,null);
		}
		
	}

	@Override
	public void onAdSwitch() {
	}

	/**
	 * Stops the timer first, then reports once: the listener is cleared after use, so a timeout
	 * after an SDK callback, or the reverse, reports nothing. Nothing is reported while the
	 * activity is gone or finishing.
	 */
	private void sendResult(boolean flag,ViewGroup obj){
		shoutdownTimer();
		if(activity == null || activity.isFinishing()){
			return;
		}
		if(adsMogoCoreListener  != null){
			if(!flag){
				adsMogoCoreListener.requestAdFail(obj);
			}else{
				adsMogoCoreListener.requestAdSuccess(obj,44);
			}
			adsMogoCoreListener = null;
		}
	}
	@Override
	public void onAdReady(AdView readyAdView) {
		// The ready view is stored, but the core receives the wrapper layout rather than
		// readyAdView.
		adView = readyAdView;
		L.d_developer("AdsMOGO SDK", "Baidu Success");
		if(activity != null && !activity.isFinishing()){
			sendResult(true,adViewrelativeLayout);
		}
	}

	@Override
	public void onAdFailed(String message) {
		L.e("AdsMOGO SDK", "Baidu Fail msg is " + message);
		if(activity != null && !activity.isFinishing()){
			sendResult(false,adViewrelativeLayout);
		}
	}

	@Override
	public void onAdShow(JSONObject info) {
	}

	@Override
	public void onAdClick(JSONObject info) {
		// Clicks are counted through the banner core held by weak reference; a collected core
		// drops the click.
		if (adsMogoCoreReference != null) {
			FriendlayCore adsMOGOCore = (FriendlayCore) adsMogoCoreReference.get();
			if (adsMOGOCore != null) {
				adsMOGOCore.countClick(getRation());
			}
		}
	}

	@Override
	public void onVideoClickAd() {
	}

	@Override
	public void onVideoClickClose() {
	}

	@Override
	public void onVideoClickReplay() {
	}

	@Override
	public void onVideoError() {
	}

	@Override
	public void onVideoFinish() {
	}

	@Override
	public void onVideoStart() {
	}
	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "Baidu Time out");
		// A timeout is reported as a failed request that carries the wrapper.
		sendResult(false,adViewrelativeLayout);
	}
}
