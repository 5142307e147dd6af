/*
 * Requests a GuangDianTong banner for the mediation core. handle() reads the app id and placement
 * id from the ration key, builds an AdView whose listener reports a received ad or no fill, starts
 * the fetch and adds the view to the host. sendResult() ends the request once, whether the call
 * comes from the listener, the timer or an exception.
 */
package renn.miniram.friendlay.adp.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.L;

public class GuangDianTongAdapter extends FriendlayAdapter {
	private FriendlayConfigInterface adsMogoConfigInterface;
	private FriendlayConfigCenter configCenter;
	private AdView adv;
	private Activity activity;
	public GuangDianTongAdapter(FriendlayConfigInterface adsMogoConfigInterface, Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public Ration click() {
		// Unlike the Baidu adapters, this returns the adapter's own ration for clicks.
		return getRation();
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "GuangDianTong finish");
		// Clears the view's children and the field; handle() builds a new AdView for each request.
		if(adv != null) {
			adv.removeAllViews();
			adv = null;
		}
	}

	@Override
	public void handle() {
		adsMogoConfigInterface = (FriendlayConfigInterface) adsMogoConfigInterfaceReference.get();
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
		try {
			JSONObject jsonObject = new JSONObject(getRation().key);
			// The key is a JSON object with "appid" and "pid" members; a missing member throws,
			// and the catch reports failure.
			String appId = jsonObject.getString("appid");
			String adplaceId = jsonObject.getString("pid");
			// Only ad type 2 is requested; any other type leaves the try without a timer or a
			// result.
			if(configCenter.getAdType() == 2){
				startTimer();
				// When other sizes are not allowed, the request fails right after the timer
				// starts, before an AdView is built for this call.
				if(!adsMogoConfigInterface.getIsOtherSizes()){
					sendResult(false, adv);
					return;
				}
				adv = new AdView(activity,  AdSize.BANNER, appId, adplaceId);
		        AdRequest adr = new AdRequest();
		        adr.setRefresh(0);
		        adr.setTestAd(false);
		        adv.setAdListener(new AdListener(){

					@Override
					public void onAdReceiv() {
						L.d_developer("AdsMOGO SDK", "gdt Succeed");
						sendResult(true,adv);
					}

					@Override
					public void onBannerClosed() {
						
					}

					@Override
					public void onNoAd() {
						L.e("AdsMOGO SDK", "gdt fail");
						sendResult(false,adv);
					}
		        	
		        });
		        adv.fetchAd(adr);
		        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		        adsMogoConfigInterface.addMogoView(adv, layoutParams);
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "gdt fail error:" + e.getMessage());
			sendResult(false,adv);
		}
		
	}
	/**
	 * Stops the timer, skips reporting for a gone or finishing activity, and clears the listener
	 * after one report, so later callbacks or a timeout report nothing.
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
	public void requestTimeOut() {
		// The base timeout runs before the failure is reported.
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "gdt requestTimeOut");
		sendResult(false,adv);
	}

}
