/*
 * Loads a Youmi banner into a centered wrapper layout and reports the outcome once to the core
 * listener. handle starts the timer, computes the pixel size of a 320x50 dp area and initialises
 * the Youmi AdManager from the AppID and AppSecret in the ration key JSON. For ad type 2 it builds
 * an AdView of the configured size, wraps it in a LinearLayout and adds that wrapper to the host
 * view. The first load callback detaches itself and calls sendResult, which stops the timer and
 * clears the core listener. A timeout reports failure through the same path.
 */
package renn.miniram.friendlay.adp.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import net.youmi.android.AdManager;
import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;
import net.youmi.android.banner.AdViewListener;

import org.json.JSONObject;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.L;

public class YoumiAdapter extends FriendlayAdapter {
	
	private Activity activity;
	
	private AdView adView;
	private LinearLayout linearLayout;
	
	private FriendlayConfigInterface adsMogoConfigInterface;
	private FriendlayConfigCenter configCenter;
	
	/**
	 * Screen density and the pixel size of a 320x50 dp area, used to size the wrapper for the
	 * 320x50 and fit-screen cases.
	 */
	double density;
	double px320;
	double px50;
	
	private String AppID = null;
	private String AppSecret = null;

	public YoumiAdapter(FriendlayConfigInterface adsMogoInterface,
			Ration ration) {
		super(adsMogoInterface, ration);
	}
	
	private void sendResult(boolean flag, ViewGroup view) {
		shoutdownTimer();
		// Results for a gone or finishing activity are dropped after the timer is stopped.
		if(activity == null || activity.isFinishing()) return;
		if(adsMogoCoreListener != null) {
			if (!flag) {
				adsMogoCoreListener.requestAdFail(view);
			} else {
				// Success passes the view with the fixed code 24.
				adsMogoCoreListener.requestAdSuccess(view, 24);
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
		// Clearing the listener here turns any later load callback or timeout into a no-op in
		// sendResult.
		adsMogoCoreListener = null;
		L.d("AdsMOGO SDK","Youmi Finished");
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
		
		// The timer starts before SDK setup, so a failed setup still stops it through sendResult.
		startTimer();
		
		density = FriendlayScreenCalc.getDensity(activity);
		px320 = FriendlayScreenCalc.convertToScreenPixels(320, density);
		px50 = FriendlayScreenCalc.convertToScreenPixels(50, density);
		
		try {
			JSONObject json = new JSONObject(getRation().key);
			AppID = json.getString("AppID");
			AppSecret = json.getString("AppSecret");
			// A missing JSON key or an init error is reported as a failed request and ends the
			// load.
			AdManager.getInstance(activity).init(AppID, AppSecret, getRation().testmodel);
		} catch (Exception e) {
			sendResult(false,null);
			return;
		}
		
		if(configCenter.getAdType() == 2) {
			
			AdSize size = AdSize.SIZE_320x50;
			
			//0:320*50 ; 1:468*60 ; 2:728*90 ; 3:根据屏幕大小
			if(configCenter.getAdSize() == 0) {
				size = AdSize.SIZE_320x50;
			} else if(configCenter.getAdSize()==1) {
				size = AdSize.SIZE_468x60;
			} else if(configCenter.getAdSize()==2) {
				size = AdSize.SIZE_728x90;
			} else if(configCenter.getAdSize()==3) {
				// Ad size values outside 0 to 3 keep the 320x50 default.
				size = AdSize.FIT_SCREEN;
			}
			
			adView = new AdView(activity,size);
			adView.setAdListener(new AdViewListener() {
				
				@Override
				public void onSwitchedAd(AdView view) {
				}
				
				@Override
				public void onReceivedAd(AdView view) {
					L.d_developer("AdsMOGO SDK", "youMi onReceivedAd"); 
					// Detaching the listener makes this the only outcome reported for this view,
					// even if the SDK loads again.
					adView.setAdListener(null);
					if(!activity.isFinishing()){
						sendResult(true, adView);
					}
				}
				
				@Override
				public void onFailedToReceivedAd(AdView view) {
					L.e("AdsMOGO SDK", "youMi onFailedToReceivedAd"); 
					adView.setAdListener(null);
					if(!activity.isFinishing()){
						sendResult(false, adView);
					}
				}
			});
			
			
			linearLayout = new LinearLayout(activity);
			linearLayout.setGravity(Gravity.CENTER);
			// The wrapper is 320x50 in pixels, or wraps the ad for the 468x60 and 728x90 sizes,
			// with the ad centered inside it.
			if(size == AdSize.SIZE_468x60 || size == AdSize.SIZE_728x90) {
				linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				linearLayout.setLayoutParams(new ViewGroup.LayoutParams((int) px320, (int) px50));
			}
			linearLayout.addView(adView);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			// The wrapper, not the AdView, becomes the host's child, and it is added before the ad
			// loads.
			adsMogoConfigInterface.addMogoView(linearLayout, layoutParams);
			
		} else {
			L.e("AdsMOGO SDK", "nonsupport type");
			sendResult(false, null);
		}
	}
	
	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "youmi time out");
		// A timeout goes through sendResult, so it is ignored once a load callback has already
		// cleared the listener.
		sendResult(false, adView);
	}
	

}
