package com.ixrilix.android.ads.views;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ixrilix.android.ads.callback.AdCloseListener;
import com.ixrilix.android.ads.controller.AdBase;
import com.ixrilix.android.ads.listener.AdEventListener;

import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.ycm.android.ads.base.AdEntity;
import renn.miniram.friendlay.ycm.android.ads.base.RecordThread;
import renn.miniram.friendlay.ycm.android.ads.controller.BookmarkThread;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerLaunchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerTrackListener;
import renn.miniram.friendlay.ycm.android.ads.listener.OnLandingPageListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdFsLaunchListener;

/**
 * The SDK's landing page: the app's in-app browser (FriendlayWebView reads the same extras),
 * with the static setters under the names this SDK calls.
 */
public class AdBrowserView extends FriendlayWebView {
	/* The fields the SDK's own page helpers (JsBridgeListener, BrowserTouchListener) use; the app's
	   browser has its own. */
	AdWebView webView;
	View backButton;
	int pressedColor;
	RecordThread refreshTimer;
	Handler handler;
	static String sdkInfo;

	static AdEventListener activityListener;
	static AdCloseListener closeListener;
	static AdFsLaunchListener fullScreenListener;
	static AdBannerTrackListener trackListener;

	/** The full-screen ad's listener: told while the page is open. */
	public static void setBrowserListener(AdFsLaunchListener listener) {
		fullScreenListener = listener;
	}

	public static void setEventListener(AdEventListener listener) {
		activityListener = listener;
		setLandingPageListener(listener);
	}

	/** Puts a shortcut to the page (JSON title, icon, url) on the home screen. */
	static void addBookmark(AdBrowserView view, String json) {
		new BookmarkThread(view, json).start();
	}

	/* The landing page's listeners as the MRAID handler hands them on. */

	public static void setListener(AdBannerLaunchListener listener) {
		setBannerLaunchListener(listener);
	}

	public static void setListener(OnLandingPageListener listener) {
		setLandingPageListener(listener);
	}

	/** The banner's tracks: the MRAID handler sends the landing page's itself. */
	public static void setListener(AdBannerTrackListener listener) {
		trackListener = listener;
	}

	public static void setDismissListener(AdEventListener listener) {
		setEventListener(listener);
	}

	/** The banner's listener of the landing page opening and closing. */
	public static void setErrorListener(AdBannerLaunchListener listener) {
		setBannerLaunchListener(listener);
	}

	public static void setBrowserListener(AdBannerLaunchListener listener) {
		setBannerLaunchListener(listener);
	}

	public static void setCloseListener(AdCloseListener listener) {
		closeListener = listener;
	}

	public static void setConfig(AdEntity config) {
		setCurrentAdEntity(config);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// always an ad's landing page: the app's browser in the mode the ycm controllers ask for
		getIntent().putExtra("isaXdXcXhXiXnXa", true);
		super.onCreate(savedInstanceState);
		AdBase.webActivity = this;
		AdBase.openedActivity = this;
		if (activityListener != null) {
			activityListener.onActivityOpened(this);
		}
		if (fullScreenListener != null) {
			fullScreenListener.fsLandingPageParse();
		}
	}

	@Override
	protected void onDestroy() {
		if (fullScreenListener != null) {
			fullScreenListener.fsLandingPageResume();
			fullScreenListener = null;
		}
		super.onDestroy();
	}
}
