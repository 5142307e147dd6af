/*
 * Drives an IxriLix full-screen splash ad for the splash core. handle() starts the splash timer,
 * then starts an AdFullScreen that uses the ration key as its id. When the ad is received the
 * timer stops and the ad is shown, and display reports success. Failure, finish and timeout end
 * the splash through ErrorPlayEnd() or playEnd(). The isFinish flag and the cleared listener keep
 * a splash from being ended twice.
 */
package renn.miniram.friendlay.adp.sdk;

import android.app.Activity;

import com.ixrilix.android.ads.api.AdFsListener;
import com.ixrilix.android.ads.api.AdFullScreen;

import java.lang.ref.WeakReference;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.splash.FriendlaySplashCore;
import renn.miniram.friendlay.util.L;

/**
 * Splash adapter for the IxriLix full-screen SDK. Each ending path (shown, failed, finished, timed
 * out) reports to the core listener and then drops it, so later SDK callbacks report nothing.
 */
public class IxriLixSplashAdapter extends FriendlayAdapter implements AdFsListener{
	private Activity activity;
	private AdFullScreen splash;
	private FriendlayConfigInterface adsMogoConfigInterface;
    private FriendlayConfigCenter configCenter;
    /**
     * Reset to true by each handle() and set to false after the first finish callback, so
     * onFinishFullScreenAd reports at most once per splash.
     */
    private boolean isFinish = true;
	public IxriLixSplashAdapter(FriendlayConfigInterface adsMogoConfigInterface, Ration ration) {
		super(adsMogoConfigInterface, ration);
	}
	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		// Stopping the SDK and dropping the listener means no callback reports after the core has
		// finished this adapter.
		if(splash != null){
			splash.stop();
		}
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener = null;
		}
	}

	@Override
	public void handle() {
		L.d("AdsMOGO SDK", "adchian splash handle");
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
		// The timer starts before the SDK, so a splash that never answers still ends through
		// requestTimeOut().
		startSplashTimer();
		isFinish = true;
		splash = new AdFullScreen(activity, getRation().key);
		splash.setAdFsListener(this);
		splash.start();
	}

	@Override
	public void onClickFullScreenAd() {
		L.d("AdsMOGO SDK", " adchana splash onClickFullScreenAd");
		// Clicks are counted only while the splash core is still reachable through its weak
		// reference.
		FriendlaySplashCore core = adsmogosplashCoreReference.get();
		if(core != null){
			core.countClick(getRation());
		}
		
	}

	@Override
	public void onDisplayFullScreenAd() {
		L.d_developer("AdsMOGO SDK", "ixrilixSplash onDisplayFullScreenAd");
		shoutdownTimer();
		if (adsMogoCoreListener != null) {
			// Success leaves the listener in place, so onFinishFullScreenAd can still report
			// playEnd() afterward.
			adsMogoCoreListener.requestAdSuccess(null, 21);
		}
		
	}

	@Override
	public void onEndFullScreenLandpage() {
	}

	@Override
	public void onFailedToReceiveFullScreenAd() {
		L.e("AdsMOGO SDK", "ixrilix splash onFailedToReceiveFullScreenAd");
		shoutdownTimer();
		// The catch keeps an exception thrown by the listener from escaping into the SDK callback;
		// the listener is cleared either way.
		try {
			if (adsMogoCoreListener != null) {
				adsMogoCoreListener.ErrorPlayEnd();
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "ixrilix splash onFailedToReceiveFullScreenAd  " + e.getMessage());
		}
		adsMogoCoreListener = null;
	}

	@Override
	public void onFinishFullScreenAd() {
		if(isFinish){
			L.d("AdsMOGO SDK", "ixrilix splash onFinishFullScreenAd");
			if (adsMogoCoreListener != null) {
				adsMogoCoreListener.playEnd();
				adsMogoCoreListener = null;
			}
			isFinish = false;
		}
	}

	@Override
	public void onReceiveFullScreenAd() {
		L.d("AdsMOGO SDK", "ixrilix splash onReceiveFullScreenAd ");
		// Receipt stops the timer, so a slow display does not trigger the timeout.
		shoutdownTimer();
		if(splash != null){
			splash.showFs();
		}
		
	}

	@Override
	public void onStartFullScreenLandPage() {
		
	}
	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "IxriLix splash Time out");
		try {
			// If an earlier path has already cleared the listener, this call throws and the catch
			// logs it. Detaching the SDK listener keeps later callbacks from reaching this
			// adapter.
			adsMogoCoreListener.ErrorPlayEnd();
			if(splash != null){
				 splash.setAdFsListener(null);
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "IxriLix splash error " +  e.getMessage());
		}
		adsMogoCoreListener = null;
	}

}
