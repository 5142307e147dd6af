/*
 * Drives a GuangDianTong splash ad for the splash core. handle gathers the activity, config center
 * and splash core from weak references and starts the splash timer. It then reads the app and
 * placement ids from the ration key JSON and builds a SplashAd into the config center's view. The
 * SDK's present, dismiss and fail callbacks map to sendResult(true), sendPlayEnd and
 * sendErrorPlayEnd. Each of these reports to adsMogoCoreListener and may null it, so later events
 * for this adapter are dropped.
 */
package renn.miniram.friendlay.adp.sdk;

import android.app.Activity;

import com.qq.e.splash.SplashAd;
import com.qq.e.splash.SplashAdListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.splash.FriendlaySplashCore;
import renn.miniram.friendlay.util.L;

public class GuangDianTongSplashAdapter extends FriendlayAdapter {
	private Activity activity;
	private FriendlayConfigInterface adsMogoConfigInterface;
	private FriendlayConfigCenter configCenter;
	private FriendlaySplashCore core;
	/**
	 * Set once the first request outcome is sent, so sendResult reports at most one success or
	 * failure.
	 */
	private boolean isSend = false;

	public GuangDianTongSplashAdapter(
			FriendlayConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public Ration click() {
		// Splash clicks are not handed back as a ration.
		return null;
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "gdt finish");
	}

	@Override
	public void handle() {
		L.d("AdsMOGO SDK", "gdt splash handle");
		try {
			adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
			if (adsMogoConfigInterface == null)
				return;
			WeakReference<Activity> activityReference = adsMogoConfigInterface
					.getActivityReference();
			if (activityReference == null) {
				return;
			}
			activity = activityReference.get();
			if (activity == null) {
				return;
			}
			configCenter = adsMogoConfigInterface.getFriendlayConfigCenter();
			if (configCenter == null) {
				return;
			}
			// A missing splash core stops the request before the timer starts, and no result is
			// reported.
			core = adsmogosplashCoreReference.get();
			if(core == null) {
				return;
			}
			startSplashTimer();
			JSONObject jsonObject = new JSONObject(getRation().key);
			// 获取媒介平台的PublisherID
			String app_id = jsonObject.getString("appid");
			// 获取开屏广告位的ID
			String unit_id = jsonObject.getString("pid");
		    // Constructing the SplashAd starts the request; no reference to it is kept.
		    new SplashAd(activity, configCenter.getView(), app_id, unit_id,
                    new SplashAdListener() {
                @Override
                public void onAdDismissed() {
                    sendPlayEnd();
                }
                @Override
                public void onAdFailed(int code) {
                    sendErrorPlayEnd();
                }
                @Override
                public void onAdPresent() {
                    sendResult(true);
                    L.d_developer("AdsMOGO SDK", "gdt onAdPresent");
                }
            });
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "gdt splash err" + e);
			// Any exception in setup, including a missing JSON key, is reported as a failed
			// request.
			sendResult(false);
		}
	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "gdt splash Time out");
		// A timeout ends playback as an error rather than being reported as a failed request.
		sendErrorPlayEnd();
	}
	
	public void sendErrorPlayEnd() {
		try {
			if (adsMogoCoreListener != null) {
				adsMogoCoreListener.ErrorPlayEnd();
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "gdt splash " + e.getMessage());
		}
		// The listener is cleared even when its callback throws, so no further events reach it.
		adsMogoCoreListener = null;
	}
	
	public void sendPlayEnd() {
		shoutdownTimer();
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener.playEnd();
			adsMogoCoreListener = null;
		}
	}

	public void sendResult(boolean flag) {
		shoutdownTimer();
		// On success the listener is kept so a later dismiss can still deliver playEnd; on failure
		// it is dropped at once.
		if (adsMogoCoreListener != null && !isSend) {
			if (flag) {
				adsMogoCoreListener.requestAdSuccess(null,
						107);
			} else {
				adsMogoCoreListener.requestAdFail(null);
				adsMogoCoreListener = null;
			}
			isSend = true;
		}
	}
}
