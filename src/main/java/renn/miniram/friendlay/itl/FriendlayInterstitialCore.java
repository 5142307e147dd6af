/*
 * Runs the interstitial ad cycle: it picks a ration from RationManager, builds an adapter for it,
 * keeps that adapter by key, and reports request, show and click counts on worker threads.
 * startRotate or the rotate timer calls requestNextRation. That posts a ration task, which ends in
 * buildAndRequestAdapter, and the adapter then calls back requestAdSuccess or requestAdFail and
 * the show, end and close callbacks. Four keys (requested, ready, shown, ended) hold adapter
 * toString values that index adapterMap, and comparing them decides whether showing, pausing,
 * finishing or rotating may go ahead. Close, end and stale callbacks reschedule through
 * scheduleRotate when rotation is on; a failed request reschedules even when it is off.
 */
package renn.miniram.friendlay.itl;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Timer;

import renn.miniram.friendlay.adapter.AdapterFactory;
import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.RationManager;
import renn.miniram.friendlay.controller.listener.FriendlayCoreListener;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayRequestDomain;
import renn.miniram.friendlay.util.L;

public class FriendlayInterstitialCore implements FriendlayCoreListener,
		FriendlayInterstitialCloseedListener, FriendlayInterstitialShowListener {

	/**
	 * Maps adapter toString keys to WeakReferences of adapters, so an entry can point to a
	 * collected adapter and every lookup checks get() for null.
	 */
	LinkedHashMap adapterMap;
	private RationManager rationManager;

	private FriendlayInterstitialStateListener stateListener;

	FriendlayInterstitial interstitial;;

	/**
	 * Gathers nid_type keys of requested rations until sendRequestSuccessCount reports them and
	 * replaces this object with a fresh one.
	 */
	FriendlayInterstitialCount count;
	/**
	 * Cleared for each new adapter, so countClick sends a click report (urlType 5) only for the
	 * first click on an ad, while every click still reaches onInterstitialRealClickAd.
	 */
	boolean clickCounted = false;
	/**
	 * Key of the adapter whose ad was last shown, copied from readyAdapterKey in onShowSucceed.
	 */
	private String impAdapterKey;
	/**
	 * Key of the adapter that ended, closed, failed or went stale; when it equals impAdapterKey
	 * the shown ad is over, and pause and resume do nothing.
	 */
	private String endAdapterKey;
	/**
	 * Key of the adapter whose request last succeeded, copied from reqAdapterKey in
	 * requestAdSuccess.
	 */
	private String readyAdapterKey;
	/**
	 * Key of the newest requested adapter, set in buildAndRequestAdapter.
	 */
	String reqAdapterKey;
	/**
	 * True when a show was asked for before an ad was ready; requestAdSuccess then shows at once,
	 * and onShowSucceed clears it.
	 */
	private boolean isWait = false;
	/**
	 * Set by stop and never cleared here, so every later requestNextRation call returns early.
	 */
	private boolean isStop = false;
	private Timer timer;
	/**
	 * The type value that makes requestNextRation ask RationManager for a rotation pick; a type of
	 * 0 asks with false.
	 */
	private int rotateType = 1;
	private int counter = 0;

	/**
	 * Set when the app listener takes over a stale ad; the next showInterstitial call then marks
	 * the ad ended and schedules the rotation.
	 */
	private boolean delayedShow = false;

	/**
	 * The first count object reads device identifiers from the interstitial's activity, so that
	 * reference must already be set.
	 */
	public FriendlayInterstitialCore(FriendlayInterstitial interstitial) {
		this.interstitial = interstitial;
		rationManager = new RationManager(
				interstitial.getFriendlayConfigCenter());
		adapterMap = new LinkedHashMap();
		count = new FriendlayInterstitialCount(interstitial.getActivityReference().get());

	}

	/**
	 * Picks the next ration and posts a task that builds its adapter. Without a ration it reports
	 * the pending nids as failed and, when rotation is on, retries later.
	 */
	private void requestNextRation(int type) {
		if (isStop) {
			L.e("Friendlay SDK", "full core is isStop");
			return;
		}
		if (rationManager == null) {
			L.e("Friendlay SDK", "full core rationManager is null");
			return;
		}
		if (!rationManager.hasValidRations()) {
			L.e("Friendlay SDK", "Sum of ration weights is 0 - no ads to be shown");
			return;
		}

		Ration ration = null;

		// A type equal to rotateType (1) asks for a rotation pick; retries after failure pass 0
		// and ask without rotation.
		boolean isRoation = false;
		if (type == rotateType)
			isRoation = true;
		try {
			ration = rationManager.getRation(isRoation);
		} catch (Exception e) {
			L.e("Friendlay SDK", "full core getNextRation err:" + e);
			ration = null;
		}
		L.i("Friendlay SDK", "private void core ration -->" + ration);

		if (ration != null) {
			// Posts cleanup of the adapter under the current reqAdapterKey before the new one is
			// requested.
			removeAdapter();
			interstitial.handler.post(new FriendlayInterstitialRationTask(this, ration));
		} else {
			sendRequestSuccessCount(false);
			removeAdapter();
			// The default is 10 seconds; for ad type 128 the insc extra replaces it, so an insc of
			// 30 gives a 30000 ms delay.
			int rotateTime = 10;
			if (interstitial != null && interstitial.configCenter != null && interstitial.getFriendlayConfigCenter().isRotate()) {
				if (interstitial.getFriendlayConfigCenter().getAdType() == 128) {
					rotateTime = interstitial.getFriendlayConfigCenter()
							.adsMogoConfigDataList.getCurConfigData()
							.getExtra().insc;
				}
				scheduleRotate(rotateTime * 1000, rotateType);
			}
		}
	}

	/**
	 * Cancels any pending Timer first, so at most one rotate task waits. The delay is in
	 * milliseconds, and the type reaches requestNextRation when the task fires.
	 */
	private void scheduleRotate(final int delay, final int type) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new FriendlayInterstitialRotateTimerTask(this, type), delay);
	}

	// Entry point for RotateTask when the rotate timer fires
	static void requestNextRation(FriendlayInterstitialCore core, int type) {
		core.requestNextRation(type);
	}

	/**
	 * Runs from the ration task posted on the interstitial's handler. It creates the adapter,
	 * records what must be counted, registers the core as every listener and then starts the
	 * request.
	 */
	static void buildAndRequestAdapter(FriendlayInterstitialCore core, Ration ration) {
		FriendlayAdapter adapter = AdapterFactory.createAdapter(core.interstitial, ration.clone(), false);
		L.d_developer("Friendlay SDK", "bulidAndRequestAdapter:  " + ration.name + "  " + ration.type);
		if (adapter != null) {
			Ration adapterRation = ration.clone();
			// A non-S2S adapter serving an S2S ration gets its type shifted down when it lies in
			// 1000..1499, so 1027 becomes 27; other types stay as they are.
			if (!adapter.isS2s() && adapterRation.isS2s) {
				int type = adapterRation.type;
				adapterRation.type = type >= 1000 && type < 1500 ? type - 1000 : type;
			} else if (adapter.isS2s()) {
				adapter.getRation().thirdDomain = FriendlayRequestDomain.getThirdDomain();
				adapterRation.thirdDomain = adapter.getRation().thirdDomain;
			}
			// Rebuilds the count if it is missing and tags it with this ration's third domain.
			if (core.count == null) {
				core.count = new FriendlayInterstitialCount(core.interstitial.activityReference.get());
				core.count.setThirdDomain(adapterRation.thirdDomain);
			}
			// Most non-S2S rations have their nid_type key stored in the shared count for a later
			// batch report. Types 9, 27, 45, 48, 54 and 2000, and S2S adapters, receive the count
			// object itself instead.
			if (9 != ration.type && 27 != ration.type && 45 != ration.type
					&& 48 != ration.type && 54 != ration.type
					&& ration.type != 2000 && !adapter.isS2s()) {
				if (!adapter.isS2s() && ration.isS2s) {
					int type = ration.type;
					if (type >= 1000 && type < 1500) {
						type -= 1000;
					}
					// Uses the shifted type, so a ration with type 1027 is stored under its nid
					// followed by "_27".
					core.count.getNidAndType().put(ration.nid + "_" + type,
							ration.nid + "_" + type);
				} else {
					core.count.getNidAndType().put(
							ration.nid + "_" + ration.type,
							ration.nid + "_" + ration.type);
				}
			} else {
				adapter.setRIBInterstitialCount(core.count);
			}
			L.d_developer("Friendlay SDK", String.format(
					"request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s",
					ration.key, ration.nid, ration.type, ration.name));
			// The map holds only a WeakReference, so this entry does not keep the adapter alive.
			core.reqAdapterKey = adapter.toString();
			WeakReference weakReference = new WeakReference<FriendlayAdapter>(adapter);
			core.adapterMap.put(core.reqAdapterKey, weakReference);
			// Listeners are set before handle() starts the request, so no callback can arrive
			// before they are in place.
			adapter.setFriendlayCoreListener(core);
			adapter.setFriendlayInterstitialShowListener(core);
			adapter.setFriendlayCorePlayEndListener(core);
			adapter.setFriendlayInterstitialCloseedListener(core);
			adapter.setFriendlayInterstitialCore(core);
			core.clickCounted = false;
			adapter.handle();
		} else {
			L.d_developer("Friendlay SDK", "Request Adapter is null");
			// No adapter exists for this ration, so the core retries at once with type 0.
			core.scheduleRotate(0, 0);
		}
	}

	/**
	 * Builds a new count for each event, apart from the shared one, and sends it on a new thread.
	 * Ad type 128 maps to 6, 8 maps to 11, and anything else to 0; urlType is 3 for a show call, 4
	 * for shown and 5 for a click.
	 */
	private void sendInterstitialCount(Ration ration, int urlType) {
		FriendlayInterstitialCount count = new FriendlayInterstitialCount(interstitial.getActivityReference().get());
		count.setShowRation(ration);
		count.setAid(interstitial.getFriendlayConfigCenter().getAppid());
		count.setCn(interstitial.getFriendlayConfigCenter()
				.adsMogoConfigDataList.getCurConfigData().getLabel());
		int type = 0;
		if (interstitial.configCenter.getAdType() == 128) {
			type = 6;
		} else if (interstitial.configCenter.getAdType() == 8) {
			type = 11;
		}
		count.setAdtype(type);
		count.setUrlType(urlType);
		Context activityReference = null;
		if (interstitial != null) {
			activityReference = interstitial.getActivityReference().get();
		}

		Thread thread = new Thread(new FriendlayInterstitialCountTask(this, count, activityReference));
		thread.start();

	}

	/**
	 * Reports the gathered nid_type keys as success (urlType 1) or failure (2), but only if at
	 * least one is present. Ad type 8 maps to 11, 128 to 6, and others to 1.
	 */
	private void sendRequestSuccessCount(boolean isSuccess) {
		L.d("Friendlay SDK",
				"sendrequestAdSuccessCount isSuccess：" + isSuccess);
		if (count != null && count.getNidAndType().size() > 0) {
			int adType = 1;
			switch (interstitial.configCenter.getAdType()) {
			case 8:
				adType = 11;
				break;
			case 128:
				adType = 6;
				break;
			case 1:
				adType = 1;
				break;
			}
			if (isSuccess) {
				count.setUrlType(1);
			} else {
				count.setUrlType(2);
			}

			count.setAid(interstitial.configCenter.getAppid());
			count.setCn(interstitial.configCenter.adsMogoConfigDataList
					.getCurConfigData().getLabel());
			count.setAdtype(adType);
			Context activityReference = null;
			if (interstitial != null)
				activityReference = interstitial.activityReference.get();
			// A clone goes to the worker thread, so the fields it reads stay fixed; it shares the
			// same nidAndType map.
			Thread thread = new Thread(new FriendlayInterstitialCountTask(this,
					(FriendlayInterstitialCount) count.clone(), activityReference));
			thread.start();
		}
		// The count is replaced whether or not anything was sent, so the next requests start with
		// an empty map.
		count = null;
		count = new FriendlayInterstitialCount(interstitial.activityReference.get());
	}

	/**
	 * Removes the entry under reqAdapterKey and posts its cleanup on the handler; the weak
	 * reference is null if the key was absent, and reqAdapterKey itself is kept.
	 */
	private void removeAdapter() {
		if (interstitial != null) {
			WeakReference weakReference = (WeakReference) adapterMap
					.remove(reqAdapterKey);
			Handler handler = interstitial.getHandler();
			if (handler != null) {
				handler.post(new FriendlayInterstitialAdapterCleanupTask(this, weakReference));
			}
		}
	}

	/**
	 * Shows only the adapter under readyAdapterKey, and only once its request has succeeded;
	 * otherwise it does nothing.
	 */
	private void showPendingAd() {
		L.e("Friendlay SDK", "IC showInterstitialAD");
		if (adapterMap != null) {
			L.d("Friendlay SDK", "showInterstitialAD adapterMap not is null");
			WeakReference curReqWeak = (WeakReference) adapterMap
					.get(readyAdapterKey);
			if (curReqWeak != null) {
				L.d("Friendlay SDK", "showInterstitialAD curReqWeak not is null");
				FriendlayAdapter curReqAdapter = (FriendlayAdapter) curReqWeak.get();
				if (curReqAdapter != null) {
					L.d("Friendlay SDK", "curReqAdapter.isRequestSucceed:"
							+ curReqAdapter.isRequestSucceed());
					if (curReqAdapter.isRequestSucceed()) {
						// Adapters without load support add their nid_type here, so the report
						// sent on show success includes them.
						if (!curReqAdapter.isSupportLoad()) {
							count.getNidAndType().put(
									curReqAdapter.getRation().nid + "_"
											+ curReqAdapter.getRation().type,
									curReqAdapter.getRation().nid + "_"
											+ curReqAdapter.getRation().type);
						}
						interstitial.handler.post(new FriendlayInterstitialShowTask(this,
								curReqAdapter));
					}
				}
			}
		}
	}

	@Override
	public void ErrorPlayEnd() {
	}

	/**
	 * If the app listener returns true, rotation waits for the next showInterstitial call;
	 * otherwise the ad is marked ended and rotation starts at once.
	 */
	public final void onAdStaleDated(String AdName) {
		L.e("Friendlay SDK", "onInterstitialStaleDated AdName:"
				+ AdName);
		boolean isProcess = false;
		if (interstitial.getListener() != null) {
			isProcess = interstitial.getListener().onInterstitialStaleDated(
					AdName);
		}
		if (isProcess) {
			delayedShow = true;
		} else {
			endAdapterKey = reqAdapterKey;
			if (interstitial != null
					&& interstitial.getFriendlayConfigCenter().isRotate()) {
				scheduleRotate(0, rotateType);
			}
		}

	}

	public final void setStateListener(FriendlayInterstitialStateListener listener) {
		stateListener = listener;
	}

	public final void onShowSucceed(Ration ration) {
		setWait(false);
		L.d("Friendlay SDK", "core sendInterstitialShowSucceed ration:"
				+ ration);
		impAdapterKey = readyAdapterKey;

		if (interstitial.getListener() != null) {
			// Fixed fallback network name, used when the ration has no name.
			String NetworkName = "补余";
			if (!TextUtils.isEmpty(ration.name)) {
				NetworkName = ration.name;
			}
			interstitial.getListener().onShowInterstitialScreen(NetworkName);
		}
		if (adapterMap != null && !TextUtils.isEmpty(readyAdapterKey)) {
			WeakReference weakReference = (WeakReference) adapterMap
					.get(readyAdapterKey);
			if (weakReference != null) {
				FriendlayAdapter adapter = (FriendlayAdapter) weakReference.get();
				// Only adapters without load support report request success at show time; the
				// others report it in requestAdSuccess.
				if (adapter != null && !adapter.isSupportLoad()) {
					sendRequestSuccessCount(true);
				}
			}
		}
		sendInterstitialCount(ration, 4);
	}

	/**
	 * The state listener is told on every call, even when the value does not change.
	 */
	public final void setWait(boolean isWait) {
		this.isWait = isWait;
		if (stateListener != null) {
			stateListener.onInterstitialStateChange(this.isWait);
		}

	}

	public final boolean isWait() {
		return isWait;
	}

	/**
	 * Acts only while a shown ad has not yet ended.
	 */
	public final void pauseVideo() {
		if (adapterMap == null || TextUtils.isEmpty(impAdapterKey)
				|| impAdapterKey.equals(endAdapterKey)) {
			return;
		}
		WeakReference weakReference = (WeakReference) adapterMap
				.get(impAdapterKey);
		if (weakReference != null) {
			FriendlayAdapter adapter = (FriendlayAdapter) weakReference.get();
			if (adapter != null) {
				adapter.PauseVideo();
			}
		}
	}

	/**
	 * Makes every later requestNextRation call return early; a rotate timer that is already
	 * scheduled still fires and stops there.
	 */
	public final void stop(boolean coreIsWait) {
		isStop = true;
	}

	public final void resumeVideo() {
		if (adapterMap == null || TextUtils.isEmpty(impAdapterKey)
				|| impAdapterKey.equals(endAdapterKey)) {
			return;
		}
		WeakReference weakReference = (WeakReference) adapterMap
				.get(impAdapterKey);
		if (weakReference != null) {
			FriendlayAdapter adapter = (FriendlayAdapter) weakReference.get();
			if (adapter != null) {
				adapter.ResumeVideo();
			}
		}
	}

	public final void showInterstitial(boolean coreIsWait) {
		L.d("Friendlay SDK", "showInterstitialAD isWait：" + coreIsWait);
		if (isWait) {
			L.d("Friendlay SDK", "showInterstitialAD coreIsWait is true");
			return;
		}
		if (TextUtils.isEmpty(reqAdapterKey)) {
			L.d("Friendlay SDK", "showInterstitialAD curReqAdapterKey is null");
			return;
		}
		boolean netNameShowError = false;
		// When the requested adapter is already the shown one, the call goes on only if that ad
		// has ended. It then reports the show call but does not show again.
		if (reqAdapterKey.equals(impAdapterKey)) {
			netNameShowError = true;
			if (impAdapterKey.equals(endAdapterKey)) {

				// A stale ad the listener had taken over is now marked ended, and rotation is
				// scheduled after insc seconds.
				if (delayedShow) {
					delayedShow = false;
					endAdapterKey = reqAdapterKey;
					if (interstitial != null
							&& interstitial.getFriendlayConfigCenter()
									.isRotate()) {
						int rotateTime = 10;
						rotateTime = interstitial
								.getFriendlayConfigCenter()
								.adsMogoConfigDataList
								.getCurConfigData().getExtra().insc;
						scheduleRotate(rotateTime * 1000, rotateType);
					}
				}
			} else {
				L.d("Friendlay SDK", "showInterstitialAD curImpAdapterKey = curReqAdapterKey != curEndAdapterKey");
				return;
			}
		}
		// Gives up when the current config has no items, or reading them throws.
		try {
			if (interstitial.getFriendlayConfigCenter()
					.adsMogoConfigDataList.getCurConfigData().getItems() == null
					|| interstitial.getFriendlayConfigCenter()
							.adsMogoConfigDataList.getCurConfigData().getItems()
							.size() <= 0) {
				L.d("Friendlay SDK", "showInterstitialAD RationList <= 0");
				return;
			}
		} catch (Exception e) {
			L.d("Friendlay SDK", "showInterstitialAD err：" + e);
			return;
		}
		Ration clickRation = null;
		if (!TextUtils.isEmpty(readyAdapterKey)) {
			if (adapterMap != null) {
				WeakReference weakReference = (WeakReference) adapterMap
						.get(readyAdapterKey);
				if (weakReference != null) {
					FriendlayAdapter adapter = (FriendlayAdapter) weakReference.get();
					if (adapter != null) {
						clickRation = adapter.getRation();
					}
				}
			}
		}
		// Reports the show call (urlType 3) with the ready adapter's ration, which may be null.
		sendInterstitialCount(clickRation, 3);
		// The wait flag is set before showPendingAd, so if nothing is ready yet, requestAdSuccess
		// shows the ad when it arrives.
		setWait(coreIsWait);
		L.d("Friendlay SDK", "showInterstitialAD notShow:"+ netNameShowError);
		if (netNameShowError) {
			return;
		}
		showPendingAd();
	}

	public void countClick(Ration ration) {
		L.d("Friendlay SDK", "core countClick ration:" + ration);
		if (!TextUtils.isEmpty(impAdapterKey) && adapterMap != null && !adapterMap.isEmpty()) {
			WeakReference weakReference = (WeakReference) adapterMap
					.get(impAdapterKey);
			if (weakReference != null && interstitial != null) {
				FriendlayAdapter adapter = (FriendlayAdapter) weakReference.get();
				if (adapter != null) {
					if (interstitial.getListener() != null) {
						String adName = "";
						if (ration != null) {
							if (ration.name.equals("")) {
								// Fixed fallback name, used when the ration name is empty; a null
								// ration gives an empty name.
								adName = "补余";
							} else {
								adName = ration.name;
							}
						}
						interstitial.getListener().onInterstitialRealClickAd(
								adName);
						if (!clickCounted) {
							clickCounted = true;
							interstitial.getListener().onInterstitialClickAd(
									adName);
							sendInterstitialCount(ration, 5);
						}
					} else {
						if (!clickCounted) {
							clickCounted = true;
							sendInterstitialCount(ration, 5);
						}
					}
				}
			}
		}
	}

	/**
	 * Closes the most recently requested adapter, which may not be the shown one.
	 */
	public final void closeAd() {
		if (adapterMap != null) {
			WeakReference weakReference = (WeakReference) adapterMap
					.get(reqAdapterKey);
			if (weakReference != null) {
				FriendlayAdapter adapter = (FriendlayAdapter) weakReference.get();
				if (adapter != null) {
					adapter.closeInterstitialAD();
				}
			}
		}

	}

	public final boolean clickCloseButton() {
		if (interstitial.getListener() != null) {
			return interstitial.getListener().onInterstitialClickCloseButton();
		}
		return false;
	}

	/**
	 * If the requested adapter was both ready and shown and has not ended, it moves to the current
	 * activity. Otherwise a ready adapter without load support is left alone, another ready
	 * adapter is sent its end, and an adapter that never became ready is sent failure.
	 */
	public final void finishAdapter() {
		if (TextUtils.isEmpty(reqAdapterKey)) {
			return;
		}
		if (reqAdapterKey.equals(readyAdapterKey)
				&& reqAdapterKey.equals(impAdapterKey)) {
			if (!reqAdapterKey.equals(endAdapterKey)) {
				if (adapterMap != null) {
					WeakReference weakReference = (WeakReference) adapterMap
							.get(reqAdapterKey);
					if (weakReference != null) {
						FriendlayAdapter adapter = (FriendlayAdapter) weakReference
								.get();
						if (adapter != null) {
							adapter.changeCurrentActivity();
						}
					}
				}
			}

		} else {
			if (reqAdapterKey.equals(readyAdapterKey) && adapterMap != null) {
				WeakReference weakReference = (WeakReference) adapterMap
						.get(reqAdapterKey);
				if (weakReference != null) {
					FriendlayAdapter adapter = (FriendlayAdapter) weakReference.get();
					if (adapter != null && !adapter.isSupportLoad()) {
						return;
					}
				}
			}
			WeakReference weakReference = (WeakReference) adapterMap
					.get(reqAdapterKey);
			if (weakReference != null) {
				FriendlayAdapter adapter = (FriendlayAdapter) weakReference
						.get();
				if (adapter != null) {
					if (reqAdapterKey.equals(readyAdapterKey)) {
						adapter.coreSendInterstitialEnd();
					} else {
						adapter.coreSendInterstitialFailure();
					}
				}
			}
		}
	}

	/**
	 * Reports close with true and, when rotation is on, requests again after 3 seconds.
	 */
	@Override
	public void onInterstitialAutomaticClosingCloseed() {
		endAdapterKey = reqAdapterKey;
		L.d("Friendlay SDK", "onInterstitialAutomaticClosingCloseed");
		if (interstitial.getListener() != null) {
			interstitial.getListener().onInterstitialCloseAd(true);
		}
		if (interstitial != null && interstitial.getFriendlayConfigCenter().isRotate()) {
			scheduleRotate(3 * 1000, rotateType);
		}
	}

	/**
	 * Rotates after 3 seconds with type 0 when the requested adapter loaded without load support
	 * but was never shown or ended; in every other case it uses rotateType.
	 */
	@Override
	public void onInterstitialCloseed() {
		L.d("Friendlay SDK", "onInterstitialCloseed");
		int rotate = rotateType;
		if (adapterMap == null || TextUtils.isEmpty(reqAdapterKey)
				|| !readyAdapterKey.equals(reqAdapterKey)
				|| readyAdapterKey.equals(impAdapterKey)
				|| readyAdapterKey.equals(endAdapterKey)) {
			rotate = rotateType;
		} else {
			WeakReference weakReference = (WeakReference) adapterMap
					.get(readyAdapterKey);
			if (weakReference != null) {
				FriendlayAdapter adapter = (FriendlayAdapter) weakReference.get();
				if (adapter != null && !adapter.isSupportLoad()) {
					rotate = 0;
				} else {
					rotate = rotateType;
				}
			} else {
				rotate = rotateType;
			}
		}
		endAdapterKey = reqAdapterKey;
		if (interstitial.getListener() != null) {
			interstitial.getListener().onInterstitialCloseAd(false);
		}
		if (interstitial != null
				&& interstitial.getFriendlayConfigCenter().isRotate()) {
			scheduleRotate(3 * 1000, rotate);
		}
	}

	/**
	 * The delay is insc seconds, so an insc of 15 gives 15000 ms. It drops to 0 with type 0 in the
	 * same load-without-show case as onInterstitialCloseed.
	 */
	@Override
	public void onInterstitialEnd() {
		int rotateTime = 0;
		int rotate = rotateType;
		rotateTime = interstitial.getFriendlayConfigCenter()
				.adsMogoConfigDataList.getCurConfigData().getExtra().insc;
		rotateTime = rotateTime * 1000;
		if (adapterMap == null || TextUtils.isEmpty(reqAdapterKey)
				|| !readyAdapterKey.equals(reqAdapterKey)
				|| readyAdapterKey.equals(impAdapterKey)
				|| readyAdapterKey.equals(endAdapterKey)) {
			rotate = rotateType;
		} else {
			WeakReference weakReference = (WeakReference) adapterMap
					.get(readyAdapterKey);

			if (weakReference != null) {
				FriendlayAdapter adapter = (FriendlayAdapter) weakReference.get();

				if (adapter != null && !adapter.isSupportLoad()) {
					rotateTime = 0;
					rotate = 0;
				} else {
					rotate = rotateType;
				}
			} else {
				rotate = rotateType;
			}
		}
		endAdapterKey = reqAdapterKey;
		if (interstitial != null
				&& interstitial.getFriendlayConfigCenter().isRotate()) {
			scheduleRotate(rotateTime, rotate);
		}

	}

	public View onInterstitialGetView() {
		if (interstitial.getListener() != null) {
			return interstitial.getListener().onInterstitialGetView();
		}
		return null;
	}

	@Override
	public void onInterstitialShowed() {

	}

	/**
	 * Reports the shown adapter's ration with urlType 4 when its playback ends.
	 */
	@Override
	public void playEnd() {
		WeakReference weakReference = (WeakReference) adapterMap
				.get(impAdapterKey);
		if (weakReference != null) {
			FriendlayAdapter adapter = (FriendlayAdapter) weakReference.get();
			if (adapter != null) {
				try {
					sendInterstitialCount(adapter.getRation().clone(), 4);
				} catch (Exception e) {
					sendInterstitialCount(adapter.getRation().clone(), 4);
				}
			}
		}
	}

	/**
	 * Marks the request ended, drops its adapter and retries at once with type 0, whatever the
	 * rotate setting.
	 */
	@Override
	public void requestAdFail(ViewGroup layout) {
		endAdapterKey = reqAdapterKey;
		removeAdapter();
		scheduleRotate(0, 0);

	}

	/**
	 * Marks the request ready and shows it at once if a show is waiting. Adapters without load
	 * support skip the success report here, because onShowSucceed sends it.
	 */
	@Override
	public void requestAdSuccess(ViewGroup layout, int netWorkType) {
		L.d("Friendlay SDK",
				"core requestAdSuccess netWorkType:" + netWorkType);
		readyAdapterKey = reqAdapterKey;
		L.d("Friendlay SDK", "requestAdSuccess netWorkType:" + netWorkType
				+ ",isWait:" + isWait);
		if (isWait) {
			showPendingAd();
		}
		if (!TextUtils.isEmpty(readyAdapterKey)) {
			WeakReference weakReference = (WeakReference) adapterMap
					.get(readyAdapterKey);
			if (weakReference != null) {
				FriendlayAdapter adapter = (FriendlayAdapter) weakReference.get();
				if (adapter != null && !adapter.isSupportLoad()) {
					return;
				}
			}
		}
		sendRequestSuccessCount(true);
	}

	@Override
	public void requestAdSuccess(ViewGroup layout, int netWorkType,
			int rollPlan, int number) {
		// rollPlan and number are ignored.
		requestAdSuccess(layout, netWorkType);

	}

	/**
	 * Makes the first request with a rotation pick; exceptions are only logged.
	 */
	public void startRotate() {
		L.d_developer("Friendlay SDK", "core startRotate");
		try {
			requestNextRation(rotateType);
		} catch (Exception e) {
			L.e("Friendlay SDK", "full Core core err:" + e);
		}

	}



}
