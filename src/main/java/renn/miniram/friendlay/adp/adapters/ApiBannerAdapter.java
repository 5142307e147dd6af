package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.L;

/**
 * A 320x50 banner that a network's API fills into a WebView: reports the result once (with the
 * ration's network type), counts the click when the landing page completes, and fails on timeout.
 */
abstract class ApiBannerAdapter extends FriendlayAdapter {
	Activity context;
	WebView webView;
	double density;

	ApiBannerAdapter(FriendlayConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	final void notifyResult(boolean success, ViewGroup view) {
		shoutdownTimer();
		if (context == null || context.isFinishing() || adsMogoCoreListener == null) {
			return;
		}
		if (success) {
			adsMogoCoreListener.requestAdSuccess(view, getRation().type,
					FriendlayScreenCalc.convertToScreenPixels(320, density),
					FriendlayScreenCalc.convertToScreenPixels(50, density));
		} else {
			adsMogoCoreListener.requestAdFail(view);
		}
		adsMogoCoreListener = null;
	}

	final void notifyClick() {
		FriendlayCore core = adsMogoCoreReference.get();
		if (core != null) {
			core.countClick(getRation());
		}
	}

	@Override
	public void onPageComplete() {
		notifyClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", getRation().type + " time out");
		notifyResult(false, webView);
	}

	@Override
	public void clearCache() {
		webView = null;
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
	}
}
