package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrilix.android.ads.listener.AdLoadListener;
import com.ixrilix.android.ads.listener.WebAdLoadListener;

import renn.miniram.friendlay.ycm.android.ads.base.AdEntity;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerLaunchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerTrackListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstTrackListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdWebViewLoadedListener;
import renn.miniram.friendlay.ycm.android.ads.listener.AdWebOldSdkListener;
import renn.miniram.friendlay.ycm.android.ads.listener.OnActionListener;
import renn.miniram.friendlay.ycm.android.ads.listener.OnLandingPageListener;
import renn.miniram.friendlay.ycm.android.ads.views.AdMessageHandler;

/**
 * The ad's web view: the ycm copy's AdWebView (page bridge, MRAID, sensors, blow), under the names
 * this SDK calls.
 */
public class AdWebView extends renn.miniram.friendlay.ycm.android.ads.views.AdWebView {
	/* The values and page events of the sensor listeners of this SDK (the ycm web view's own
	   listeners feed the page). */
	public float[] accelerometerVM = new float[3];
	public float[] magnetometerVM = new float[3];
	public float[] gyroscopeVM = new float[3];
	public float[] geomagneticVM = new float[3];
	public float[] orientationVM = new float[3];
	public float[] rotationM = new float[9];
	public String motionEventName = "devicemotion";
	public String orientationEventName = "deviceorientation";
	public String motionDataFormat = devicemotionJs;
	public String orientationDataFormat = deviceorientationJs;

	public AdWebView(Context context) {
		super(context);
	}

	/** The SDK's info for the page (the web view puts it together itself). */
	public void loadSdkInfo(String sdkInfo) {
		loadSdkInfo();
	}

	/** The landing page's share content, and its share. */
	public void setShareContent() {
		onShareInit();
	}

	public void share() {
		onShareClicked();
	}

	/** Hands a sensor event's script (its format filled in) to the page. */
	public void fireSensorEvent(String name, String js) {
		loadUrl(js);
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

	private AdBannerTrackListener stateListener;

	public void setAdStateListener(AdBannerTrackListener listener) {
		stateListener = listener;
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

	/* The interstitial's calls. */

	/** The page's opensensor. */
	public void pauseContent() {
		openSensor();
	}

	/** The page's closesensor. */
	public void resumeContent() {
		closeSensor();
	}

	public void loadContent(String downloadTrack) {
		setmDownloadTrack(downloadTrack);
	}

	public void setScrollEnabled(boolean enabled) {
		setVerticalScrollBarEnabled(enabled);
		setHorizontalScrollBarEnabled(enabled);
	}

	public void setExpandable(boolean mraid) {
		setIssupportMraid(mraid);
	}

	public void setTransparent(boolean transparent) {
		setIsTransparent(transparent);
	}

	public void setStateListener(AdItstTrackListener listener) {
		setAdItstTrackListener(listener);
	}

	public void setWebListener(AdWebViewLoadedListener listener) {
		setAdWebLoadedListener(listener);
	}

	public void setAdLoadListener(AdLoadListener listener) {
		setWebAdLoadListener(listener);
	}

	public void setAdEventListener(OnLandingPageListener listener) {
		SetBrowserShareListener(listener);
	}

	/** The MRAID handler, which closes the interstitial it is given. */
	public AdMessageHandler getExpandController() {
		return getMessageHandler();
	}

	/* The full-screen dialog's calls. */

	public void setWebViewListener(AdWebOldSdkListener listener) {
		setAdWebOldSdkListener(listener);
	}

	public void setEventListener(OnLandingPageListener listener) {
		SetBrowserShareListener(listener);
	}

	public void loadHtml(String html) {
		loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	/** The layout the server names for the creative: the page lays itself out, so nothing to do. */
	public void applyConfig(String layout) {
	}

	public void setZoomEnabled(boolean enabled) {
		getSettings().setSupportZoom(enabled);
		getSettings().setBuiltInZoomControls(enabled);
	}

	/* The names the SDK's MRAID handler calls. */

	public boolean isTransparent() {
		return isServerTransparent();
	}

	public View.OnTouchListener getTouchListener() {
		return getL();
	}

	public AdBannerLaunchListener getClickListener() {
		return getAdLaunchListener();
	}

	public AdBannerTrackListener getStateListener() {
		return stateListener;
	}

	public OnLandingPageListener getBrowserListener() {
		return getBrowserShareListener();
	}

	public String getDownloadTrackUrl() {
		return getmDownloadTrack();
	}

	public void onVideoStarted() {
		playVideoParse();
	}

	public void onVideoEnded() {
		playVideoResume();
	}

	public void onResizeStarted() {
		resizeParse();
	}

	public void onResizeEnded() {
		resizeResume();
	}

	public void onExpanded() {
		expandParse();
	}

	public void onExpandEnded() {
		expandResume();
	}
}
