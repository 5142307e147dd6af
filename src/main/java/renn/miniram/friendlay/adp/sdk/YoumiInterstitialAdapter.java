/*
 * Wraps the imported spot (full-screen) ad SDK so it fits the FriendlayAdapter interstitial flow.
 * handle() must run first: it gets the activity and config center through weak references, reads
 * the app credentials from the ration key JSON, starts AdManager and preloads spot ads, then
 * reports ready or failure. showInterstitialAd() later shows the preloaded ad and passes the SDK's
 * show callbacks on to the base class as shown, closed or failed reports. requestTimeOut() reports
 * failure.
 */
package renn.miniram.friendlay.adp.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

import net.youmi.android.AdManager;
import net.youmi.android.spot.SpotDialogListener;
import net.youmi.android.spot.SpotManager;

import org.json.JSONObject;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.L;

/*-*
***************************
* 优米在这儿不算插屏，算全屏。*
***************************
*-*/

public class YoumiInterstitialAdapter extends FriendlayAdapter {

	/**
	 * Set in handle() and reused by showInterstitialAd() to look up the current activity.
	 */
	private FriendlayConfigInterface adsMogoConfigInterface;

	public YoumiInterstitialAdapter(FriendlayConfigInterface adsMogoConfigCore, Ration ration) {
		super(adsMogoConfigCore, ration);
	}

	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void finish() {
		adsMogoCoreListener = null;
		L.d("AdsMOGO SDK", "Youmi Finished");
	}

	private FriendlayConfigCenter configCenter;

	double density;
	double px320;
	double px50;
	private String AppID = null;
	private String AppSecret = null;

	@Override
	public void handle() {
		// The early returns up to the config-center check send no result report; only the
		// credential step and the ad-type step report failure.
		adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
		if(adsMogoConfigInterface == null) return;
		WeakReference<Activity> activityReference = adsMogoConfigInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}
		Activity activityThis = activityReference.get();
		if (activityThis == null) {
			return;
		}
		configCenter = adsMogoConfigInterface.getFriendlayConfigCenter();
		if(configCenter == null) return;
		// calculate the 320 dip pixels in different screen resolution
		density = FriendlayScreenCalc.getDensity(activityThis);
		px320 = FriendlayScreenCalc.convertToScreenPixels(320, density);
		px50 = FriendlayScreenCalc.convertToScreenPixels(50, density);


		try{
			// The ration key must be a JSON object with string fields AppID and AppSecret. A key
			// that is not JSON, a missing field or an exception from init all report failure and
			// stop here.
			JSONObject json = new JSONObject(getRation().key);
			AppID = json.getString("AppID");
			AppSecret = json.getString("AppSecret");
			AdManager.getInstance(activityThis).init(AppID, AppSecret,getRation().testmodel);
		}catch (Exception e) {
			sendInterstitialRequestResult(false);
			return;
		}


		// Only ad type 128 is served. Spot ads are asked to load and ready is reported right away,
		// without waiting for the load to finish.
		if(configCenter.getAdType() == 128){
			SpotManager.getInstance(activityThis)
					.loadSpotAds();
			sendReadyed();
		}else{
			L.e("AdsMOGO SDK", "nonsupport type");
			sendInterstitialRequestResult(false);
		}
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "youmi time out");
		sendInterstitialRequestResult(false);
	}

	/**
	 * Success report for the request phase, sent once the spot ads have been asked to load.
	 */
	private void sendReadyed(){
		sendInterstitialRequestResult(true);
	}



	@Override
	public void showInterstitialAd() {
		WeakReference<Activity> activityReference = adsMogoConfigInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}
		
		final Activity activity = activityReference.get();
        // A finishing activity can't host the ad, so showing is skipped without any report.
        if (activity == null || activity.isFinishing()) {
            return;
        }

		startFullTimer();

		super.showInterstitialAd();
				SpotManager.getInstance(activity)
						.showSpotAds(activity, new SpotDialogListener() {
							@Override
							public void onShowSuccess() {
								L.d_developer("AdsMOGO SDK", "youmi full onShowSuccess");
								// A successful show is reported as shown and then at once as
								// closed with false, since this listener registers no separate
								// close callback.
								sendInterstitialShowSucceed();
								sendInterstitialCloseed(false);
							}

							@Override
							public void onShowFailed() {
								L.i("AdsMOGO SDK", "youmi full onShowFailed");
								// A display failure goes through the request-result report, the
								// same one used for load failures.
								sendInterstitialRequestResult(false);
							}
						});
	}
}
