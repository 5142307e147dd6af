/*
 * Hosts an ad web view in a relative layout, sizes it to the ad's aspect ratio within the screen
 * and any maximum size, loads the creative's HTML and routes touches. loadAd stores the creative's
 * base size and the maximum size. applyLayoutAndScale then derives the content size through
 * computeScale, the HTML is loaded and the entry animation starts. A touch listener attached after
 * loading checks a clickable region through calcRectOnScreen and handleRegionTouch, and touches
 * outside that region show a translucent mask with a confirm image. Most other public methods
 * forward listeners and lifecycle calls to the web view, and startRefresh/stopRefresh drive a
 * timer whose messages reach the web view.
 */
package com.ixrilix.android.ads.views;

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
import android.widget.RelativeLayout;

import renn.miniram.friendlay.ycm.android.ads.common.AdManager;
import renn.miniram.friendlay.ycm.android.ads.animations.AnimationManager;
import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import renn.miniram.friendlay.ycm.android.ads.base.RecordThread;
import renn.miniram.friendlay.ycm.android.ads.base.AdEntity;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerLaunchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerTrackListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdWebViewLoadedListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdOnTouchListener;
import renn.miniram.friendlay.ycm.android.ads.listener.AdWebOldSdkListener;
import renn.miniram.friendlay.ycm.android.ads.listener.OnLandingPageListener;
import com.ixrilix.android.ads.listener.WebAdLoadListener;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;
import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

import java.lang.reflect.Method;
import java.util.Locale;

public final class AdBannerLayout extends RelativeLayout {

	private Context context;
	AdWebView webView; // 广告控件
	RelativeLayout maskLayout; // 弹出确认界面的遮罩布局
	ImageView closeButton; // 确认按钮图片
	private int screenWidth, screenHeight; // 手机屏幕的分辨率
	private DisplayMetrics displayMetrics;
	private int maxWidth, maxHeight; // 最大宽高
	private int contentWidth, contentHeight; // 渲染后的实际内容宽高
	/**
	 * Aspect ratio source for computeScale; loadAd replaces these with the creative's own size,
	 * and an unparsable value keeps the previous one.
	 */
	private int baseWidth = 640, baseHeight = 100; // 默认按640*100的素材来推算
	/**
	 * Found by reflection in initViews; stays null when software layers are disabled, the platform
	 * is older than Android 3.0 or the method is missing, and applyLayoutAndScale then skips the
	 * call.
	 */
	private Method setLayerTypeMethod;

	private float scaleRatio = 0.7f; // 确认按钮高度与内容高度的比例

	/**
	 * Created lazily by startRefresh and dropped by stopRefresh, so a later start builds a new
	 * one.
	 */
	private RecordThread refreshTimer;

	public AdBannerLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	// 通过相对百分比去参照整个view,然后给出绝对像素值,处理坐标系转换和单位的换算
	final Rect calcRectOnScreen(int rectX, int rectY, int rectWidth,
			int rectHeight) {
		// Arguments are percentages of the web view's current size, so the result only means
		// something after layout. Example: a 1000x150 view at screen (40,300) with region
		// (10,20,50,60) gives left 40+100=140, top 300+30=330, right 140+500=640, bottom
		// 330+90=420. Screen coordinates are used so the rect can be tested against MotionEvent
		// raw coordinates.
		float scaleX = Float.valueOf(rectX) / 100;
		float scaleY = Float.valueOf(rectY) / 100;
		float scaleW = Float.valueOf(rectWidth) / 100;
		float scaleH = Float.valueOf(rectHeight) / 100;
		int left = webView.getWidth();
		int top = webView.getHeight();
		int[] location = new int[2];
		// 获取webview在屏幕上的位置
		webView.getLocationOnScreen(location);
		int tempX = location[0] + Math.round(scaleX * left);
		int tempY = location[1] + Math.round(scaleY * top);
		return new Rect(tempX, tempY, tempX + Math.round(scaleW * left), tempY
				+ Math.round(scaleH * top));
	}

	// ht5的请求内容处理
	private void loadHtml5Content(String htmlContent, String baseHtml) {
		// Layout is applied before the data load so the page is laid out at its final size.
		applyLayoutAndScale();
		
		webView.setBaseHtml(baseHtml);
		// 用于加载html广告的处理
		webView.setPageLoaded(false);
		webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8",
				null);
		notifyAdShown();
	}

	// 触摸点在区域内则通知监听，否则显示确认遮罩
	final boolean handleRegionTouch(View view, MotionEvent event, Rect rect) {
		// Compares raw screen coordinates with the screen-space rect from calcRectOnScreen.
		// Inside, the state listener is told first and the result comes from the external touch
		// listener, or false if there is none. Outside, the mask is shown and false is returned,
		// so the event is not consumed.
		boolean handled = false;
		if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
			if (adStateListener != null) {
				adStateListener.onBannerInAreaClick();
			}
			if (touchListener != null) {
				handled = touchListener.onTouch(view, event);
			}
		} else {
			maskLayout.setVisibility(View.VISIBLE);
			if (adStateListener != null) {
				adStateListener.onBannerOutAreaClick();
			}
		}
		return handled;
	}

	// 普通的html广告内容加载
	private void loadHtmlContent(String htmlContent) {
		applyLayoutAndScale();
		
		webView.setPageLoaded(false);
		webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8",
				null);
		notifyAdShown();
	}

	private int computeScale() {
		int bitmapWidth, bitmapHeight, scale;
		// When landscape is not allowed, width and height are swapped if needed so that width is
		// the shorter side, sizing the banner for portrait.
		if (AdManager.landscapeAllowed) {
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
		} else {
			if (displayMetrics.widthPixels >= displayMetrics.heightPixels) {
				screenWidth = displayMetrics.heightPixels;
				screenHeight = displayMetrics.widthPixels;
			} else {
				screenWidth = displayMetrics.widthPixels;
				screenHeight = displayMetrics.heightPixels;
			}
		}

		
		// 等比缩放,保留两位精度
		bitmapWidth = screenWidth;
		// The base-ratio height is kept only when no maximum height is set; a maximum width or
		// height larger than the screen is clamped to the screen.
		bitmapHeight = bitmapWidth * baseHeight / baseWidth;
		bitmapWidth = maxWidth > 0 ? (maxWidth < screenWidth ? maxWidth
				: screenWidth) : screenWidth;
		bitmapHeight = maxHeight > 0 ? (maxHeight < screenHeight ? maxHeight
				: screenHeight) : bitmapHeight;

		contentWidth = bitmapWidth;
		contentHeight = bitmapHeight;

		// Fits the base aspect ratio inside the bounding box by shrinking whichever side is too
		// long. Example: 1080x1920 portrait, no maximums, 640x100 base gives a 1080x168 box;
		// 1080*100/640=168 is not below 168, so width becomes 168*640/100=1075 and the content is
		// 1075x168. With maxWidth 720 and maxHeight 100 the box is 720x100 and the content becomes
		// 640x100.
		if (bitmapWidth * baseHeight / baseWidth < bitmapHeight) {
			// 宽小,优先使用宽，否则使用高作为参照
			contentHeight = bitmapWidth * baseHeight / baseWidth;
		} else {
			contentWidth = bitmapHeight * baseWidth / baseHeight;
		}

		try {
			// Scale is content width over base width in percent, rounded to two decimals through a
			// US-locale string so the decimal point parses: 1075/640 gives "1.68", so 168. A parse
			// failure falls back to 100.
			scale = (int) (Double.valueOf(String.format(Locale.US, "%.2f",
					((double) contentWidth / this.baseWidth))) * 100);
		} catch (NumberFormatException e) {
			scale = 100;
			LogUtil.addErrorLog("scale error =" + e.getMessage());
		}
		return scale;
	}

	// 应用排版布局和内容宽高的变更
	private void applyLayoutAndScale() {
		int scale;
		webView.setPageLoaded(false);
		scale = computeScale();
		// 缩放到当前广告位大小
		if (Build.VERSION.SDK_INT < 19) {
			// setInitialScale is only called below API 19; from 19 on, only the view size changes.
			try {
				LogUtil.addLog("scale = " + scale);
				webView.setInitialScale(scale);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// 给webview设定绘制尺寸
		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) webView
				.getLayoutParams();
		// The mask below is given this same LayoutParams object, so it is sized and centered
		// exactly over the web view.
		contentParams.width = contentWidth;
		contentParams.height = contentHeight;
		// center the content
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		maskLayout.setVisibility(View.GONE);
		maskLayout.setLayoutParams(contentParams);

		// Button height is 70% of the content height and its width is twice that: a 100px-high
		// banner gets a 140x70 button, right-aligned with a 5px margin.
		int markSize = (int) (contentHeight * scaleRatio);
		// 确认按钮宽度为高度的两倍
		LayoutParams params = new LayoutParams(markSize * 2, markSize);
		params.setMargins(0, 0, 5, 0);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setLayoutParams(params);
		if (setLayerTypeMethod != null) {
			try {
				// 1 is View.LAYER_TYPE_SOFTWARE; any reflection failure is ignored and the default
				// layer is kept.
				setLayerTypeMethod.invoke(webView, 1, null);
			} catch (Exception e) {
			}
		}

	}

	public void initViews() {
		displayMetrics = context.getResources()
				.getDisplayMetrics();
		LayoutParams webParams;
		webView = new AdWebView(context);
		// Zero size until applyLayoutAndScale assigns the content size.
		webParams = new LayoutParams(0, 0);
		webView.setLayoutParams(webParams);
		addView(webView);

		maskLayout = new RelativeLayout(context);
		maskLayout.setBackgroundColor(Color.BLACK);
		// Alpha 80 of 255 makes the black mask translucent; it is added after the web view, so it
		// draws on top of it.
		maskLayout.getBackground().setAlpha(80);

		closeButton = new ImageView(context);
		Bitmap closeBitmap = Utils.loadAssetBitmap(
				context, "ixrilix_btnconfirm.png");
		closeButton.setImageBitmap(closeBitmap);
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		maskLayout.addView(closeButton);
		maskLayout.setVisibility(View.GONE);

		addView(maskLayout);

		// The confirm image itself takes no clicks; touches on the mask go to
		// ContainerTouchListener.
		closeButton.setClickable(false);
		maskLayout.setOnTouchListener(new ContainerTouchListener(this));

		// 使用反射获取setLayerType，用于设置webview的绘制层类型
		// setLayerType从Android 3.0才开始提供
		try {
			if (AdManager.softwareLayerEnabled
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				setLayerTypeMethod = webView.getClass().getMethod(
						"setLayerType",
						new Class[] { int.class, Paint.class });
			}
		} catch (NoSuchMethodException e) {
		}
	}

	public void setAdRequest(AdEntity adRequestObject) {
		if (webView != null) {
			webView.setAdRequest(adRequestObject);
		}
	}

	public void loadAd(AdMaterial responseObject, int adWidth, int adHeight,
			int clickableRegionX, int clickableRegionY,
			int clickableRegionWidth, int clickableRegionHeight) {
		if (responseObject != null) {
			try {
				this.baseWidth = Integer.valueOf(responseObject.getWidth());
				this.baseHeight = Integer.valueOf(responseObject.getHeight());
			} catch (NumberFormatException e) {
			}
		}
		// Stored even when the response is null, so a later layout uses these bounds.
		this.maxWidth = adWidth;
		this.maxHeight = adHeight;
		// A null response skips the load after the sizes are stored.
		if (responseObject == null) {
			return;
		}
		webView.setClickUrl(responseObject.getClickUrl());
		webView.setTrackUrl(responseObject.getTrackUrl());
		
		webView.setPlacementType(EnumUtil.PLACEMENT_TYPES.inline);
		String type = responseObject.getType();
		// ht5 creatives go through loadHtml5Content with their base URL; any other type is loaded
		// as plain HTML.
		if (type.equalsIgnoreCase("ht5")) {
			loadHtml5Content(responseObject.getContent(), responseObject.getBaseUrl());
		} else {
			loadHtmlContent(responseObject.getContent());
		}

		// Attached only after the content load; note the argument order here is width, height, x,
		// y.
		webView.setOnTouchListener(new WebTouchListener(this, responseObject,
				clickableRegionWidth, clickableRegionHeight, clickableRegionX,
				clickableRegionY));
	}

	public void setErrorListener(AdBannerLaunchListener errorListener) {
		if (webView != null) {
			webView.setErrorListener(errorListener);
		}
	}

	/**
	 * Kept here for handleRegionTouch and also forwarded to the web view.
	 */
	AdBannerTrackListener adStateListener;

	public void setAdStateListener(AdBannerTrackListener adStateListener) {
		this.adStateListener = adStateListener;
		if (webView != null) {
			webView.setAdStateListener(adStateListener);
		}
	}

	/**
	 * Consulted only by handleRegionTouch for touches inside the clickable region; it is not
	 * forwarded to the web view.
	 */
	AdOnTouchListener touchListener;

	public void setTouchListener(AdOnTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	public void setAdLoadListener(AdWebViewLoadedListener adLoadListener) {
		if (webView != null) {
			webView.setAdLoadListener(adLoadListener);
		}
	}
	
	public void setOldSdkListener(AdWebOldSdkListener listener) {
		if (webView != null) {
			webView.setOldSdkListener(listener);
		}
	}

	public void setWebAdLoadListener(WebAdLoadListener adLoadListener) {
		if (webView != null) {
			webView.setWebAdLoadListener(adLoadListener);
		}
	}

	public void setAdEventListener(OnLandingPageListener adATStateListener) {
		if (webView != null) {
			webView.setWebAdEventListener(adATStateListener);
		}
	}

	public void loadUrl(String url) {
		if (webView != null) {
			if (url != null) {
				webView.loadAdUrl(url);
			}
		}
	}

	public void resumeWebView() {
		if (webView != null) {
			webView.resumeAd();
		}
	}

	public void pauseWebView() {
		if (webView != null) {
			webView.pauseAd();
		}
	}

	public void stopWebView() {
		if (webView != null) {
			webView.stopAd();
		}
	}

	public void destroyWebView() {
		if (webView != null) {
			webView.destroyAd();
		}
	}

	public void startRefresh() {
		// A running timer is reused, and startBlow is called on every call.
		if (refreshTimer == null) {
			refreshTimer = new RecordThread(new WebMessageHandler(this));
		}
		refreshTimer.startBlow();
	}

	public void reloadWebView() {
		if (webView != null) {
			webView.reloadAd();
		}
	}

	public void stopRefresh() {
		if (refreshTimer != null) {
			refreshTimer.stopBlow();
			refreshTimer = null;
		}
	}

	protected void notifyAdShown() {
		AnimationManager.startAnimation(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/* The page's calls that the banner passes to its web view. */

	public void openSensor() {
		webView.openSensor();
	}

	public void closeSensor() {
		webView.closeSensor();
	}

	public void share() {
		webView.onShareClicked();
	}

	public void loadSupportSensor() {
		webView.loadSupportSensor();
	}

	public void loadSdkInfo() {
		webView.loadSdkInfo();
	}
}
