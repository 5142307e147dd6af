package com.ixrilix.android.ads.api;

import android.app.Activity;

import com.ixrilix.android.ads.callback.VideoListener;
import com.ixrilix.android.ads.controller.VideoAd;

/**
 * A video ad of an ad space: start() requests it, showVideo() plays it in a dialog.
 */
public class AdVideo {
	private final VideoAd videoAd;
	AdVideoListener listener;

	public AdVideo(Activity activity, String adspaceId) {
		videoAd = new VideoAd(activity, adspaceId);
		videoAd.setListener(new VideoListener() {
			public void onVideoReceived() {
				if (listener != null) {
					listener.onReceiveVideoAd();
				}
			}

			public void onVideoFailedToReceiveAd() {
				if (listener != null) {
					listener.onFailedToReceiveVideoAd();
				}
			}

			public void onVideoStarted() {
				if (listener != null) {
					listener.onPlayVideoAd();
				}
			}

			public void onVideoCompleted() {
				if (listener != null) {
					listener.onFinishVideo();
				}
			}

			public void onVideoClosed() {
				if (listener != null) {
					listener.onFinishVideo();
				}
			}

			public void onVideoFailed() {
				if (listener != null) {
					listener.onFailedToPlayVideoAd();
				}
			}

			public void onClickVideo() {
				if (listener != null) {
					listener.onClickVideo();
				}
			}
		});
	}

	public void setAdVideoListener(AdVideoListener listener) {
		this.listener = listener;
	}

	public void start() {
		videoAd.start();
	}

	public void stop() {
		videoAd.stopVideo();
	}

	public void showVideo() {
		videoAd.showDialog();
	}
}
