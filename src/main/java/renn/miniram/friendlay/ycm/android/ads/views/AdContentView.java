/*
 * Shows one ad in a RelativeLayout that holds an AdWebView with a translucent confirm overlay
 * stacked above it. setContent reads the material size and stores the parent bounds. It then sizes
 * both children through initWebView and setParams, loads the HTML and installs a touch listener on
 * the web view. onAdTouchEvent compares the raw touch point with a screen rectangle from
 * calcBtnClickArea: a touch inside goes to the touch listener, and a touch outside shows the
 * overlay. Most other public methods forward listeners, sensors and tracking to the web view,
 * while startblow and endblow manage a single RecordThread.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.ycm.android.ads.animations.AnimationManager;
import renn.miniram.friendlay.ycm.android.ads.base.AdEntity;
import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import renn.miniram.friendlay.ycm.android.ads.base.RecordThread;
import renn.miniram.friendlay.ycm.android.ads.common.AdManager;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerLaunchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerTrackListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdOnTouchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdWebViewLoadedListener;
import renn.miniram.friendlay.ycm.android.ads.listener.AdWebOldSdkListener;
import renn.miniram.friendlay.ycm.android.ads.listener.OnActionListener;
import renn.miniram.friendlay.ycm.android.ads.listener.OnLandingPageListener;
import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

/**
 * Advertisement content display
 */
public final class AdContentView extends RelativeLayout {

	/**
	 * Webview
	 */
	AdWebView mWebView;

	/**
	 * The confirmation interface
	 */
	RelativeLayout mConfirmLayout;

	/**
	 * Confirm button
	 */
	ImageView mConfirmButton;

	private Context mContext;
	/**
	 * The button height factor
	 */
	private float mConfirmButtonH = 0.7f;

	/**
	 * Material width
	 */
	private int dWidth = 640;

	/**
	 * Material height
	 */
	private int dHeight = 100;

	/**
	 * Screen resolution
	 */
	private DisplayMetrics mDisplatMetrics;
	/**
	 * Advertising Listener
	 */
	AdBannerTrackListener mBannerTrackListener;

	/**
	 * Advertisement click Listener
	 */
	AdOnTouchListener mBannerTouchListener;

	/**
	 * Web view size in pixels, computed by setParams; initWebView applies it to both the web view
	 * and the confirm overlay.
	 */
	private int layoutWidth;

	private int layoutHeight;

	/**
	 * Bounds passed to setContent; a value of zero or less leaves that side limited only by the
	 * screen.
	 */
	private int parentWidth;

	private int parentHeight;

	/**
	 * Found by reflection in initView; it stays null when hardware use is off or the API level is
	 * below Honeycomb, and initWebView then skips the call.
	 */
	private Method MethodsetLayerType;
	/**
	 * Screen sides used by setParams: unless the rotate flag is set, sw is the shorter side and sh
	 * the longer one.
	 */
	private int sw;
	private int sh;
	/**
	 * Created lazily by startblow and dropped by endblow, so a later startblow builds a fresh
	 * thread.
	 */
	private RecordThread recordThread;

	public AdContentView(Context context) {
		super(context);
		// Must be assigned before initView, which builds every child view from mContext.
		this.mContext = context;
		initView();

	}

	/**
	 * Calculate click area in screen coordinates; all arguments are
	 * percentages of the web view size
	 */
	final Rect calcBtnClickArea(final int X, final int Y,
			final int width, final int height) {
		// Percentages become fractions of the web view's current size and are offset by its
		// on-screen position, so the rectangle matches the raw coordinates used in onAdTouchEvent.
		// Example: a view at (0, 200) sized 1000x150 with X=10, Y=20, width=50, height=60 gives
		// Rect(100, 230, 600, 320).
		float x = Float.valueOf(X) / 100, y = Float.valueOf(Y) / 100, w = Float
				.valueOf(width) / 100, h = Float.valueOf(height) / 100;
		// Both are zero before the web view is laid out, which yields an empty rectangle that
		// contains no point.
		int ww = mWebView.getWidth(), wh = mWebView.getHeight();
		int[] location = new int[2];
		mWebView.getLocationOnScreen(location);
		int left = location[0], top = location[1];
		int startX = left + Math.round(x * ww);
		int startY = top + Math.round(y * wh);

		int contentWidth = Math.round(w * ww);
		int contentHeight = Math.round(h * wh);

		return new Rect(startX, startY, startX + contentWidth, startY
				+ contentHeight);
	}

	/**
	 * Initialize the Webview
	 */
	private void initWebView() {
		// Sizing depends on dWidth, dHeight and the parent bounds, so setContent must store them
		// before this runs.
		mWebView.setLoaded(false);
		// Zoom
		int scale = setParams();
		// The initial scale is applied only below API level 19; on 19 and above only the layout
		// size is set.
		if (Build.VERSION.SDK_INT < 19) {
			try {
				LogUtil.addLog("scale = " + scale);
				// Set the initial scale
				mWebView.setInitialScale(scale);

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// The params object created in initView is changed in place and then handed to the overlay
		// as well, so the two stay the same size and centered together.
		RelativeLayout.LayoutParams lp = (LayoutParams) mWebView
				.getLayoutParams();
		lp.width = layoutWidth;
		lp.height = layoutHeight;
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Set confirmation button
		mConfirmLayout.setVisibility(View.GONE);
		mConfirmLayout.setLayoutParams(lp);

		// Confirm button
		int width = (int) (layoutHeight * mConfirmButtonH);

		// The button is 0.7 of the layout height tall and twice that wide; with layoutHeight 100
		// it is 70 by 140, right-aligned with a 5 px margin.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				width * 2, width);
		rlp.setMargins(0, 0, 5, 0);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		mConfirmButton.setLayoutParams(rlp);

		// Software layering is forced through reflection; any failure of the call is ignored and
		// the default layer type stays.
		if (MethodsetLayerType != null)
			try {
				MethodsetLayerType.invoke(mWebView, View.LAYER_TYPE_SOFTWARE,
						null);
			} catch (Exception e) {
			}
	}

	/**
	 * The content of click event processing
	 * 
	 * @param view
	 *            touched view
	 * @param ev
	 *            touch event
	 * @param rec
	 *            clickable area in screen coordinates
	 * @return whether the touch listener consumed the event
	 */
	final boolean onAdTouchEvent(final View view, final MotionEvent ev,
			final Rect rec) {
		// Raw coordinates are screen-based, matching the rectangle from calcBtnClickArea. Only a
		// touch inside the area can be consumed; a touch outside shows the overlay and returns
		// false.
		boolean flag = false;
		int ratX = (int) ev.getRawX();
		int ratY = (int) ev.getRawY();

		if (rec.contains(ratX, ratY)) {
			if (mBannerTrackListener != null) {
				mBannerTrackListener.onBannerInAreaClick();
			}
			if (mBannerTouchListener != null)
				flag = mBannerTouchListener.onTouch(view, ev);
		} else {
			// Confirmation interface display
			mConfirmLayout.setVisibility(View.VISIBLE);
			if (mBannerTrackListener != null) {
				mBannerTrackListener.onBannerOutAreaClick();
			}

		}
		return flag;
	}

	/**
	 * Settings html5
	 * 
	 * @param html
	 *            html content
	 * @param anchorName
	 *            content url
	 */
	private void setContent_html5(final String html, final String anchorName) {
		// initWebView runs first so the layout and scale exist before loading. The HTML loads with
		// no base URL, and the content URL is stored on the web view separately.
		initWebView();
		mWebView.setcUrl(anchorName);
		mWebView.setLoaded(false);
		mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		applyAnimation();
	}

	/**
	 * Set picture
	 * 
	 * @param html
	 *            html content
	 */
	private void setContent_image(final String html) {
		// Same as the HTML5 path, but no content URL is stored on the web view.
		initWebView();
		mWebView.setLoaded(false);
		mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		applyAnimation();
	}

	/**
	 * Set parameter size
	 * 
	 * @return initial scale in percent
	 */
	private int setParams() {
		// With the rotate flag set or a portrait screen, sw and sh are the width and height;
		// otherwise they are swapped, so a landscape screen is measured as if portrait.
		if (AdManager.isRelateScreenRotate
				|| mDisplatMetrics.widthPixels < mDisplatMetrics.heightPixels) {
			sw = mDisplatMetrics.widthPixels;
			sh = mDisplatMetrics.heightPixels;

		} else {
			sw = mDisplatMetrics.heightPixels;
			sh = mDisplatMetrics.widthPixels;

		}
		int width = sw;
		// The default height keeps the material aspect: 1080 wide with 640x100 material gives 168.
		int height = width * dHeight / dWidth;

		// Positive parent bounds cap each side at the matching screen side.
		if (parentWidth > 0) {
			if (parentWidth < sw)
				width = parentWidth;
			else
				width = sw;
		}
		if (parentHeight > 0) {
			if (parentHeight < sh)
				height = parentHeight;
			else
				height = sh;
		}

		// Virtual pixels
		int width_dp = width;
		int height_dp = height;
		// Calculate the size
		if (dHeight * width / dWidth < height) {
			height_dp = width * dHeight / dWidth;
		} else {
			width_dp = height * dWidth / dHeight;
		}

		layoutWidth = width_dp;
		layoutHeight = height_dp;

		int scale = 100;
		// calculate the scale
		try {
			// The scale is the width ratio rounded to two decimals, in percent; 1075/640 = 1.6797
			// gives "1.68" and then 168. String.format uses the default locale, so where that
			// prints a comma the parse fails and the scale stays 100.
			scale = (int) (Double.valueOf(String.format("%.2f",
					(double) width_dp / dWidth)) * 100);
		} catch (NumberFormatException e) {
			LogUtil.addErrorLog("scale error =" + e.getMessage());
		}
		return scale;
	}

	public final void SetBrowserShareListener(OnLandingPageListener l) {
		if (mWebView != null) {

			mWebView.SetBrowserShareListener(l);
		}
	}

	@SuppressWarnings("deprecation")
	protected final void applyAnimation() {

		AnimationManager.startAnimation(this);

	}

	/**
	 * Animates only when a bitmap is given; a null bitmap leaves the view static.
	 */
	protected final void applyAnimation(Bitmap bitmap) {

		if (bitmap != null) {

			AnimationManager.startAnimation(this);

		}
	}

	/**
	 * Close the web view's sensors
	 */
	public final void closeSensor() {
		if (mWebView != null)
			mWebView.closeSensor();
	}

	/**
	 * Stops the recording thread if one exists and forgets it; a second call does nothing.
	 */
	public final void endblow() {
		if (recordThread != null) {
			recordThread.stopBlow();
			recordThread = null;
		}
	}

	/**
	 * Initialize the view
	 */
	public final void initView() {
		mDisplatMetrics = mContext.getResources().getDisplayMetrics();
		mWebView = new AdWebView(mContext);
		// The web view starts at 0x0 until initWebView applies the computed size.
		mWebView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		addView(mWebView);

		// confirm layout
		mConfirmLayout = new RelativeLayout(mContext);
		// Black at alpha 80 of 255 makes the overlay translucent; it is added after the web view,
		// so it draws on top.
		mConfirmLayout.setBackgroundColor(Color.BLACK);
		mConfirmLayout.getBackground().setAlpha(80);
		// Confirm button
		mConfirmButton = new ImageView(mContext);

		// Loads through Utils first, then falls back to a direct stream that is closed in finally.
		// If both fail, the button gets a null bitmap and shows nothing.
		Bitmap bitmapconfirm = Utils.loadAssetsBitmap(mContext,
				"ycm_btnconfirm.png");
		if (bitmapconfirm == null) {
			InputStream is = FriendlayUtilTool.openAsset(mContext,
					"ycm_btnconfirm.png");
			try {
				bitmapconfirm = Utils.convertStreamToBitmap(is);
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				Utils.closeStream(is);
			}
		}

		mConfirmButton.setImageBitmap(bitmapconfirm);
		mConfirmButton.setScaleType(ScaleType.FIT_CENTER);

		mConfirmLayout.addView(mConfirmButton);
		mConfirmLayout.setVisibility(View.GONE);
		this.addView(mConfirmLayout);

		// confirm button settings
		mConfirmButton.setClickable(false);

		// The button is not clickable, so touches reach this listener on the overlay, which is
		// bound to this view.
		mConfirmLayout.setOnTouchListener(new ConfirmLayoutTouchListener(this));

		try {
			// The lookup runs only when hardware use is enabled and the API level is Honeycomb or
			// later; a missing method leaves the field null.
			if (AdManager.isCanHardWare
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				MethodsetLayerType = mWebView.getClass().getMethod(
						"setLayerType", new Class[] { int.class, Paint.class });
		} catch (NoSuchMethodException e) {
		}

	}

	public final void loadSdkInfo() {
		if (mWebView != null)
			mWebView.loadSdkInfo();
	}

	public final void loadSupportSensor() {
		if (mWebView != null)
			mWebView.loadSupportSensor();
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public final void onShareClicked() {
		if (mWebView != null)
			mWebView.onShareClicked();

	}

	/**
	 * Open the web view's sensors
	 */
	public final void openSensor() {
		if (mWebView != null)
			mWebView.openSensor();
	}

	/**
	 * A null track is ignored, so any earlier value stays.
	 */
	public final void setAdDownloadTrack(String track) {
		if ((mWebView != null) && (track != null))
			mWebView.setmDownloadTrack(track);
	}

	public final void setAdLaunchListener(AdBannerLaunchListener listener) {
		if (mWebView != null)
			mWebView.setAdBannerLaunchListener(listener);
	}

	/**
	 * Set the Advertising click event Listener
	 */
	public final void setAdOnTouchListener(final AdOnTouchListener listener) {
		this.mBannerTouchListener = listener;
	}

	/**
	 * Set the Advertising page track Listener
	 */
	public final void setAdTrackListener(final AdBannerTrackListener listener) {
		// Kept here for the in-area and out-area reports in onAdTouchEvent, and also handed to the
		// web view.
		this.mBannerTrackListener = listener;
		if (mWebView != null)
			mWebView.setAdBannerTrackListener(listener);
	}

	public final void setAdWebOldSdkListener(AdWebOldSdkListener listener) {
		if (mWebView != null)
			mWebView.setAdWebOldSdkListener(listener);
	}

	public final void setAdWebViewLoadedListener(AdWebViewLoadedListener listener) {
		if (mWebView != null)
			mWebView.setAdWebLoadedListener(listener);
	}

	/**
	 * Set the display content
	 * 
	 * @param material
	 *            Page content
	 * @param width
	 *            View Width
	 * @param height
	 *            Height of the view
	 * @param X
	 *            The Advertising click event area parameter on the x axis
	 * @param Y
	 *            Y-axis Advertising click event area parameter
	 * @param rawWidth
	 *            width
	 * @param rawHeight
	 *            height
	 */
	public final void setContent(AdMaterial material, final int width,
			final int height, final int X, final int Y, final int rawWidth,
			final int rawHeight) {

		// Sizes that cannot be parsed keep the previous values, which are the 640x100 defaults on
		// first use.
		if (material != null) {
			try {
				this.dWidth = Integer.valueOf(material.getcWidth());
				this.dHeight = Integer.valueOf(material.getcHeight());
			} catch (NumberFormatException e) {
			}
		}
		// Stored before the content path runs, because initWebView sizes from them.
		this.parentWidth = width;
		this.parentHeight = height;
		mWebView.setIssupportMraid(material.isMraid());
		mWebView.setIsTransparent(material.isTrans());
		mWebView.setPlacementType(EnumUtil.PLACEMENT_TYPES.inline);
		// The type "ht5", in any letter case, picks the HTML5 path; every other type loads as
		// image HTML.
		if (material.getcType().equalsIgnoreCase("ht5"))
			setContent_html5(material.getcHtmlData(), material.getcUrl());
		else
			setContent_image(material.getcHtmlData());

		// The touch listener is installed after loading, with the raw size and the click-area
		// offsets it works from.
		mWebView.setOnTouchListener(new WebViewTouchListener(this, material,
				rawWidth, rawHeight, X, Y));

	}

	public final void setMdata(AdEntity mData) {
		if (mWebView != null)
			mWebView.setmData(mData);

	}

	public final void setOnActionListener(OnActionListener listener) {
		if (mWebView != null) {
			mWebView.setOnActionListener(listener);
		}
	}

	/**
	 * Reuses the existing thread if there is one; otherwise it creates one whose data goes to a
	 * listener bound to this view.
	 */
	public final void startblow() {
		if (recordThread == null)
			recordThread = new RecordThread(new BlowDataListener(this));
		recordThread.startBlow();
	}
}
