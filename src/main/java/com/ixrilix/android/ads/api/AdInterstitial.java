package com.ixrilix.android.ads.api;

import android.app.Activity;

import com.ixrilix.android.ads.controller.ItstAd;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstControllerListener;

/**
 * An interstitial of an ad space: start() requests it, showItst() shows it full screen.
 */
public class AdInterstitial {
	private final ItstAd itstAd;
	AdInterstitialListener listener;

	public AdInterstitial(Activity activity, String adspaceId) {
		itstAd = new ItstAd(activity, adspaceId);
		itstAd.setListener(new AdItstControllerListener() {
			public void onReceivedItstAd() {
				if (listener != null) {
					listener.onReceivedItstAd();
				}
			}

			public void onFailedToReceiveItstAd() {
				if (listener != null) {
					listener.onFailedToReceiveItstAd();
				}
			}

			public void onDisplayItst() {
				if (listener != null) {
					listener.onDisplayItst();
				}
			}

			public void onCloseItst() {
				if (listener != null) {
					listener.onCloseItst();
				}
			}

			public void onClickItst() {
				if (listener != null) {
					listener.onClickItst();
				}
			}
		});
	}

	public void setAdInterstitialListener(AdInterstitialListener listener) {
		this.listener = listener;
	}

	public void start() {
		itstAd.start();
	}

	public void stop() {
		itstAd.stop();
	}

	public void showItst() {
		itstAd.showDialog();
	}
}
