/*
 * Shows an ad in a dialog that fills the area below the status bar. setScreenSize must come before
 * onCreate, which sizes the window from those values and builds a RelativeLayout holding an
 * AdWebView and a hidden close-button ImageView. It then loads the ad material's content as HTML,
 * and below SDK 19 it first sets the web view's initial zoom from computeScale. The close button
 * is shown and hidden by posting messages to a handler, and startRefreshTimer drives a
 * RecordThread built around an ExpandCloseRunnable. dismiss tears this down in a fixed order:
 * timer, views, web view, window attributes, orientation, dismiss listener, and finally the dialog
 * itself.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import renn.miniram.friendlay.ycm.android.ads.base.RecordThread;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstTrackListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdOnTouchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstLaunchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdWebViewLoadedListener;
import com.ixrilix.android.ads.listener.AdEventListener;
import com.ixrilix.android.ads.listener.AdLoadListener;
import renn.miniram.friendlay.ycm.android.ads.listener.AdWebOldSdkListener;
import renn.miniram.friendlay.ycm.android.ads.listener.MraidInterface;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;
import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil;
import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil.EXPAND_PROPERTIES;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

import java.util.Locale;

public class ExpandAdDialog extends BaseAdDialog {

	ImageView closeButton;
	/**
	 * Raw minimum size of the close button; onCreate multiplies it by the display density
	 * truncated to an int, so it stays 50 at density 1.5 and becomes 100 at density 2.0.
	 */
	private int closeButtonMinHeight = 50;
	private int closeButtonMinWidth = 50;
	private RelativeLayout.LayoutParams closeButtonParams;
	/**
	 * Fitted ad size in pixels, written by computeScale from the screen size and the ad's declared
	 * size.
	 */
	private int expandedWidth;
	private int expandedHeight;

	private Handler messageHandler = null;
	private AdItstLaunchListener dismissListener;
	private AdItstTrackListener stateListener;
	AdOnTouchListener eventListener;
	AdWebViewLoadedListener placementListener;

	private RelativeLayout rootLayout;
	private RelativeLayout.LayoutParams webLayoutParams;
	private RecordThread refreshTimer;

	/**
	 * When set, onKeyDown runs its backAction before the default key handling.
	 */
	ExpandOptions expandParams;

	public ExpandAdDialog(Context context, AdMaterial adData) {
		super(context, adData);
		messageHandler = new ExpandMessageHandler(this);
		// Created here so that listener setters called before onCreate already reach a web view;
		// onCreate only builds a new one if dismiss has nulled this one.
		webView = new AdWebView(context);
	}

	// Fits the ad into the screen keeping its aspect ratio and returns the zoom in percent
	private int computeScale() {
		// Without ad data the zoom falls back to 100 percent.
		int scale = 100;
		if (adData == null) {
			return scale;
		}
		int adwidth = 0;
		int adheight = 0;
		if (adData.getWidth() != null && adData.getWidth().length() > 0)
			adwidth = Integer.valueOf(adData.getWidth());
		if (adData.getHeight() != null && adData.getHeight().length() > 0)
			adheight = Integer.valueOf(adData.getHeight());
		// A missing or zero dimension gives a zoom of 1, which avoids the divisions below.
		if (adwidth == 0 || adheight == 0) {
			scale = 1;
			return scale;
		}
		int tempHeight;

		// Height the ad would have at full screen width, capped to the screen height; for example,
		// with a 720x1200 area and a 320x640 ad this is 1440, capped to 1200.
		tempHeight = screenWidth * adheight / adwidth;
		if (screenWidth > screenWidth)
			screenWidth = screenWidth;
		if (tempHeight > screenHeight)
			tempHeight = screenHeight;
		expandedWidth = screenWidth;
		expandedHeight = tempHeight;
		if (this.screenWidth * adheight / adwidth < tempHeight) {
			expandedHeight = screenWidth * adheight / adwidth;
		} else {
			// Width is derived back from the capped height to keep the aspect ratio: 1200 * 320 /
			// 640 = 600 in the example.
			expandedWidth = tempHeight * adwidth / adheight;
		}
		try {
			// Rounds the ratio to two decimals through a US-locale string so the separator is a
			// dot that Double.valueOf can parse: 600 / 320 = 1.875, formatted as "1.88", gives
			// 188.
			scale = (int) (Double
					.valueOf(String.format(Locale.US, "%.2f", (double) expandedWidth
							/ (double) adwidth)) * 100);
		} catch (NumberFormatException nfe) {
			LogUtil.addErrorLog("scale error =" + nfe.getMessage());
			scale = 100;
		}

		return scale;
	}

	/**
	 * Builds ExpandOptions from a bundle keyed by the MraidInterface expand-property names. Width
	 * and height default to the display size, and any negative value or value larger than the
	 * display is reset to the display size. useCustomClose is true only for the text "true" in any
	 * letter case. A null bundle or an unparsable number is caught and logged, which keeps
	 * whatever values were set before the failure. Returns null while displayMetrics is unset.
	 */
	public synchronized ExpandOptions createExpandParams(Bundle bundle) {
		if (displayMetrics == null)
			return null;
		Integer width = Integer.valueOf(displayMetrics.widthPixels);
		Integer height = Integer.valueOf(displayMetrics.heightPixels);
		Boolean useCustomClose = Boolean.valueOf(false);
		try {
			String widString = bundle
					.getString(MraidInterface
							.get_expandProperties_name(EXPAND_PROPERTIES.width));

			if (widString != null)
				width = Integer.valueOf(Integer.parseInt(widString));
			String heightString = bundle
					.getString(MraidInterface.get_expandProperties_name(EXPAND_PROPERTIES.height));
			if (heightString != null)
				height = Integer.valueOf(Integer.parseInt(heightString));
			String customCloseString = bundle
					.getString(MraidInterface.get_expandProperties_name(EXPAND_PROPERTIES.useCustomClose));
			if ((customCloseString != null)
					&& customCloseString.equalsIgnoreCase("true")) {
				useCustomClose = Boolean.valueOf(true);
			}
		} catch (Exception e) {
			LogUtil.addErrorLog("itst 未取到properties");
		}
		if ((width.intValue() < 0) || (width.intValue() > displayMetrics.widthPixels))
			width = Integer.valueOf(displayMetrics.widthPixels);
		if ((height.intValue() < 0) || (height.intValue() > displayMetrics.heightPixels))
			height = Integer.valueOf(displayMetrics.heightPixels);
		ExpandOptions options = new ExpandOptions();
		options.useCustomClose = useCustomClose;
		options.height = height.intValue();
		options.width = width.intValue();

		// Expandable ads get a back action built around ExpandBackRunnable; all others get one
		// built around ExpandDismissRunnable.
		if (this.adData.isExpandable())
			options.backAction = new ExpandBackRunnable(this);
		else {
			options.backAction = new ExpandDismissRunnable(this);
		}
		return options;
	}

	@Override
	public void dismiss() {
		// rootLayout exists only after onCreate, so dismiss expects the dialog to have been
		// created.
		stopRefreshTimer();
		rootLayout.removeAllViews();
		if (webView != null) {
			webView.clearCache(true);
			webView.destroy();
			// Nulled so that later pause, resume and setter calls become no-ops, and a new
			// onCreate builds a fresh web view.
			webView = null;
		}
		if (originalWindowParams != null) {
			getWindow().setAttributes(originalWindowParams);
		}
		if (this.context instanceof Activity) {
			((Activity) this.context).setRequestedOrientation(originalOrientation);
		}
		// The listener is told only after the window and orientation are restored, but before
		// super.dismiss closes the dialog.
		if (this.dismissListener != null) {
			this.dismissListener.itstClose();
		}
		super.dismiss();
	}

	public void pause() {
		if (webView != null) {
			webView.pauseContent();
		}
	}

	public void pauseAd() {
		if (webView != null) {
			webView.pauseAd();
		}
	}

	public void resume() {
		if (webView != null) {
			webView.resumeContent();
		}
	}

	public void setDismissListener(AdItstLaunchListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public void setStateListener(AdItstTrackListener stateListener) {
		this.stateListener = stateListener;
	}

	public void setEventListener(AdOnTouchListener eventListener) {
		this.eventListener = eventListener;
	}

	public void setPlacementListener(AdWebViewLoadedListener placementListener) {
		this.placementListener = placementListener;
	}

	public void setOldSdkListener(AdWebOldSdkListener listener) {
		if (webView != null) {
			webView.setOldSdkListener(listener);
		}
	}

	public void setAdLoadListener(AdLoadListener listener) {
		if (webView != null) {
			webView.setAdLoadListener(listener);
		}
	}

	public void setAdEventListener(AdEventListener listener) {
		if (webView != null) {
			webView.setAdEventListener(listener);
		}
	}

	/**
	 * Posts message 0 to messageHandler instead of touching the view directly; hideCloseButton
	 * posts message 1.
	 */
	public void showCloseButton() {
		if (messageHandler != null) {
			messageHandler.sendEmptyMessage(0);
		}
	}

	public void hideCloseButton() {
		if (messageHandler != null) {
			messageHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Must be called before onCreate, which uses width as screenWidth and height minus the
	 * status-bar offset as screenHeight.
	 */
	public void setScreenSize(int orientation, int width, int height) {
		this.orientation = orientation;
		this.rawWidth = width;
		this.rawHeight = height;
	}

	public void loadContent(String content) {
		if ((webView != null) && (content != null)) {
			webView.loadContent(content);
		}
	}

	protected void createCloseButtonParams() {
		this.closeButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.closeButtonParams.addRule(11, -1);
		this.closeButtonParams.addRule(10, -1);
	}

	public void startRefreshTimer() {
		// One RecordThread is reused until stopRefreshTimer discards it, so a start after a stop
		// builds a new one.
		if (refreshTimer == null) {
			refreshTimer = new RecordThread(
					new ExpandCloseRunnable(this));
		}
		refreshTimer.startBlow();
	}

	public void stopRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.stopBlow();
			refreshTimer = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView further down, or Android throws.
		requestWindowFeature(1);
		ColorDrawable localColorDrawable = new ColorDrawable(-16777216);
		getWindow().setBackgroundDrawable(localColorDrawable);
		// Build.VERSION.SDK is a string, so it is parsed before the comparison.
		if ((Integer.valueOf(Build.VERSION.SDK).intValue() >= 11)) {
			getWindow().setFlags(16777216, 16777216);
		}
		if (context instanceof Activity) {
			if (Utils.canSetOrientation(context)) {
				// The orientation passed to setScreenSize picks the activity's requested
				// orientation, but only when Utils.canSetOrientation allows it.
				if (orientation == 2) {
					((Activity) context).setRequestedOrientation(0);
				} else if (orientation == 1) {
					((Activity) context).setRequestedOrientation(1);
				}
			}
		}
		displayMetrics = context.getResources().getDisplayMetrics();
		Rect localRect = new Rect();
		// The top of the visible display frame is taken as the status-bar height and subtracted
		// from the raw height below.
		if (context instanceof Activity) {
			((Activity) context).getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(localRect);
		} else {
			getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
		}

		this.closeButtonMinHeight *= (int) displayMetrics.density;
		this.closeButtonMinWidth *= (int) displayMetrics.density;

		screenWidth = rawWidth;

		// For example, a raw height of 1280 with a frame top of 50 gives 1230.
		screenHeight = (rawHeight - localRect.top);

		LogUtil.addLog("rect.top = " + localRect.top + " mScreenWidth = "
				+ screenWidth + "mScreenHeight = " + screenHeight);
		rootLayout = new RelativeLayout(context);
		ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(
				screenWidth, screenHeight);
		rootLayout.setLayoutParams(localLayoutParams);
		setContentView(rootLayout);

		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		originalWindowParams = window.getAttributes();
		attributes.dimAmount = 0.0f;
		window.setAttributes(attributes);
		getWindow().setLayout(screenWidth, screenHeight);

		if (webView == null) {
			webView = new AdWebView(context);
		}
		webLayoutParams = new RelativeLayout.LayoutParams(
				screenWidth, screenHeight);
		webLayoutParams.addRule(13);
		webView.setLayoutParams(webLayoutParams);
		// The zoom is computed after screenWidth and screenHeight are known, because computeScale
		// reads both.
		int scale = computeScale();
		LogUtil.addLog("scale ==" + scale);
		try {
			if (Integer.valueOf(Build.VERSION.SDK).intValue() < 19) {
				webView.setInitialScale(scale);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		webView.setScrollEnabled(false);
		webView.setLayoutParams(webLayoutParams);
		if (adData != null) {
			if (adData.isTransparent()) {
				webView.setBackgroundColor(Color.TRANSPARENT);
			}
			webView.setExpandable(adData.isExpandable());
			webView.setTransparent(adData.isTransparent());
			webView.setPlacementType(EnumUtil.PLACEMENT_TYPES.interstitial);
		}

		webView.setStateListener(stateListener);
		webView.setWebListener(new ExpandWebListener(this));
		webView.setOnTouchListener(new ExpandTouchListener(this));
		rootLayout.addView(webView);
		String str = adData.getContent();

		// Expandable ads register this dialog with the web view's expand controller.
		if (adData.isExpandable()) {
			webView.getExpandController().setExpandDialog(this);
		}
		closeButton = new ImageView(context);
		createCloseButtonParams();
		closeButton.setMinimumHeight(closeButtonMinHeight);
		closeButton.setMinimumWidth(closeButtonMinWidth);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setOnClickListener(new ExpandCloseClickListener(this));
		// Starts hidden (GONE) until showCloseButton is called.
		if (closeButton != null) {
			closeButton.setLayoutParams(closeButtonParams);
			closeButton.setVisibility(View.GONE);
			rootLayout.addView(closeButton);
		}
		// Content loads last, after listeners, touch handling and the close button are in place,
		// with a null base URL.
		webView.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
	}

	@Override
	public void onDetachedFromWindow() {
		// Fires on every detach, including the one caused by dismiss.
		if (stateListener != null)
			stateListener.onItstCustomClose();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For key code 4 the back action runs first, then default handling still proceeds through
		// super.
		if ((keyCode == 4) && (expandParams != null)
				&& (expandParams.backAction != null))
			expandParams.backAction.run();
		return super.onKeyDown(keyCode, event);
	}
}
