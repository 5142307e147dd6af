package com.ixrilix.android.ads.api;

import android.app.Activity;

import com.ixrilix.android.ads.controller.FullScreenController;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdFsControllerListener;

/**
 * A full-screen (splash) ad of an ad space: start() requests it, showFs() shows it until its time is
 * up or it is closed.
 */
public class AdFullScreen {
	private final FullScreenController controller;
	AdFsListener listener;

	public AdFullScreen(Activity activity, String adspaceId) {
		controller = new FullScreenController(activity, adspaceId);
		controller.setListener(new AdFsControllerListener() {
			public void onFsReceived() {
				if (listener != null) {
					listener.onReceiveFullScreenAd();
				}
			}

			public void onFsFailedToReceiveAd() {
				if (listener != null) {
					listener.onFailedToReceiveFullScreenAd();
				}
			}

			public void onDisplayFullScreenAd() {
				if (listener != null) {
					listener.onDisplayFullScreenAd();
				}
			}

			public void onFinishFullScreenAd() {
				if (listener != null) {
					listener.onFinishFullScreenAd();
				}
			}

			public void onClickFullScreenAd() {
				if (listener != null) {
					listener.onClickFullScreenAd();
				}
			}

			public void onStartFullScreenLandPage() {
				if (listener != null) {
					listener.onStartFullScreenLandPage();
				}
			}

			public void onEndFullScreenLandpage() {
				if (listener != null) {
					listener.onEndFullScreenLandpage();
				}
			}
		});
	}

	/** null stops the reports. */
	public void setAdFsListener(AdFsListener listener) {
		this.listener = listener;
	}

	public void start() {
		controller.show();
	}

	public void stop() {
		controller.stop();
	}

	public void showFs() {
		controller.showDialog();
	}
}
