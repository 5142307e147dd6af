package com.ixrilix.android.ads.api;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrilix.android.ads.controller.BannerAd;

import renn.miniram.friendlay.ycm.android.ads.common.AdManager;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerControllerListener;

/**
 * A banner of an ad space: add it to a layout and start() it; it requests ads and shows them,
 * again every refresh time, and pauses while its window is hidden.
 */
public class AdView extends LinearLayout {
	private final BannerAd bannerAd;
	AdBannerListener listener;
	private int originVisibility = View.GONE;

	public AdView(Activity context, String adspaceId, boolean autoStart, boolean logMode) {
		super(context);
		bannerAd = new BannerAd(context, adspaceId, this);
		bannerAd.setListener(new AdBannerControllerListener() {
			public void onBannerReceived() {
				if (listener != null) {
					listener.onReceiveAd(AdView.this);
				}
			}

			public void onBannerFailedToReceiveAd() {
				if (listener != null) {
					listener.onFailedToReceiveAd(AdView.this);
				}
			}

			public void onClickBanner() {
				if (listener != null) {
					listener.onClickBanner(AdView.this);
				}
			}
		});
		AdManager.setLogMode(logMode);
		if (autoStart) {
			start();
		}
	}

	public void setAdBannerListener(AdBannerListener listener) {
		this.listener = listener;
	}

	/** Seconds between ads (at least 20), or -1 for no refresh. */
	public void setAdRefreshTime(int seconds) {
		bannerAd.setRefreshInterval(seconds);
	}

	public void start() {
		bannerAd.start();
	}

	public void stop() {
		bannerAd.stop();
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == View.VISIBLE) {
			if (originVisibility == View.VISIBLE) {
				setVisibility(View.VISIBLE);
				bannerAd.onVisibleResume();
			}
		} else if (visibility == View.GONE) {
			originVisibility = getVisibility();
			if (originVisibility == View.VISIBLE) {
				setVisibility(View.INVISIBLE);
				bannerAd.onVisible();
			}
		}
		super.onWindowVisibilityChanged(visibility);
	}
}
