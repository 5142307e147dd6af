package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.content.Context;

import com.ixrilix.android.ads.listener.WebAdLoadListener;

import renn.miniram.friendlay.ycm.android.ads.base.AdEntity;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerLaunchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerTrackListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdWebViewLoadedListener;
import renn.miniram.friendlay.ycm.android.ads.listener.AdWebOldSdkListener;
import renn.miniram.friendlay.ycm.android.ads.listener.OnActionListener;
import renn.miniram.friendlay.ycm.android.ads.listener.OnLandingPageListener;

/**
 * The ad's web view: the ycm copy's AdWebView (page bridge, MRAID, sensors, blow), under the names
 * this SDK calls.
 */
public class AdWebView extends renn.miniram.friendlay.ycm.android.ads.views.AdWebView {
	public AdWebView(Context context) {
		super(context);
	}

	public void setBaseHtml(String baseUrl) {
		setcUrl(baseUrl);
	}

	public void setPageLoaded(boolean loaded) {
		setLoaded(loaded);
	}

	public void setAdRequest(AdEntity config) {
		setmData(config);
	}

	/** Whether the creative is MRAID. */
	public void setClickUrl(boolean mraid) {
		setIssupportMraid(mraid);
	}

	/** Whether the creative has a transparent background. */
	public void setTrackUrl(boolean transparent) {
		setIsTransparent(transparent);
	}

	public void setErrorListener(AdBannerLaunchListener listener) {
		setAdBannerLaunchListener(listener);
	}

	public void setAdStateListener(AdBannerTrackListener listener) {
		setAdBannerTrackListener(listener);
	}

	public void setAdLoadListener(AdWebViewLoadedListener listener) {
		setAdWebLoadedListener(listener);
	}

	public void setOldSdkListener(AdWebOldSdkListener listener) {
		setAdWebOldSdkListener(listener);
	}

	/** The page's activity hooks: the share page opened (attached) and its script ready (detached). */
	public void setWebAdLoadListener(final WebAdLoadListener listener) {
		setOnActionListener(new OnActionListener() {
			public void OnShare(Activity activity) {
				listener.onActivityAttached(activity);
			}

			public void OnJSInit(Activity activity) {
				listener.onActivityDetached(activity);
			}
		});
	}

	public void setWebAdEventListener(OnLandingPageListener listener) {
		SetBrowserShareListener(listener);
	}

	/** The track to send when the landing page downloads an app. */
	public void loadAdUrl(String downloadTrack) {
		setmDownloadTrack(downloadTrack);
	}

	public void resumeAd() {
		onResume();
	}

	public void pauseAd() {
		onPause();
	}

	public void stopAd() {
		stopLoading();
	}

	public void destroyAd() {
		destroy();
	}

	public void reloadAd() {
		reload();
	}

	/** A level of the microphone's blow detection. */
	public void handleRefreshMessage(String level) {
		loadRecord(level);
	}
}
