/*
 * Shows an interstitial ad as a full-window dialog, with an AdWebView filling it and a countdown
 * label in its top-right corner. Callers configure it through the setters (display size, countdown
 * seconds, listeners) before it is shown, because onCreate reads those values to pick the
 * orientation, size the window and build the countdown controller. While shown, the forwarding
 * methods pass calls to the web view and the controller. dismiss tears down the timer and web view
 * and restores the window attributes and host orientation, and onDetachedFromWindow cancels the
 * controller and reports the close.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

import com.ixrilix.android.ads.cache.AdController;
import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import renn.miniram.friendlay.ycm.android.ads.base.RecordThread;
import com.ixrilix.android.ads.callback.AdHostListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdWebViewLoadedListener;
import com.ixrilix.android.ads.callback.AdPageListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdOnTouchListener;
import com.ixrilix.android.ads.listener.AdEventListener;
import com.ixrilix.android.ads.listener.AdLoadListener;
import renn.miniram.friendlay.ycm.android.ads.listener.AdWebOldSdkListener;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

public class AdDialog extends BaseAdDialog {

	/**
	 * Built in onCreate from countdownSeconds with a one-second tick; destroyController cancels it
	 * and nulls it.
	 */
	AdController adController;
	TextView countdownText;
	private RelativeLayout rootLayout;

	// 宽高
	private RelativeLayout.LayoutParams webLayoutParams;
	private RecordThread countdownTimer;//倒数时间
	/**
	 * Read in onCreate for both the controller's length and the label text, so setCountdownSeconds
	 * only takes effect if it is called before the dialog is shown.
	 */
	int countdownSeconds = 5;
	private Handler handler = new InterstitialHandler(this);

	AdOnTouchListener feedbackListener;
	private AdHostListener hostListener;
	AdPageListener adListener;
	AdWebViewLoadedListener loadListener;
	/**
	 * Ad size fitted inside the dialog, written only by computeInitialScale when both ad sizes are
	 * known.
	 */
	private int scaledWidth;
	private int scaledHeight;
	

	/**
	 * Creating the web view here lets setOldSdkListener, setWebListener and the other forwarding
	 * setters work before show(). While webView is null they do nothing.
	 */
	public AdDialog(Context context, AdMaterial data) {
		super(context, data);

		// 在 onCreate 之前初始化，onCreate 中仅在 webview 为空时重新创建
		webView = new AdWebView(context);

	}

	/**
	 * 依据网页提供的尺寸以及机型决定显示多少倍数
	 */
	private int computeInitialScale() {
		// Sizes come from adData as decimal strings. If either is missing, empty or zero, the
		// method returns 1 and leaves scaledWidth and scaledHeight unchanged.
		int bW = 0, bH = 0;
		if (adData.getWidth() != null && adData.getWidth().length() > 0) {
			bW = Integer.valueOf(adData.getWidth()); 
		}
		if (adData.getHeight() != null && adData.getHeight().length() > 0) {
			bH = Integer.valueOf(adData.getHeight());
		}
		
		int initialScale = 1;
		// The ad is first stretched to the dialog width with its height clamped to the dialog
		// height, then one side is shrunk to keep the ad's aspect ratio. Example: a 320x480 ad in
		// a 720x1200 dialog gives 720x1080 and a ratio of 2.25, returned as 225. With a dialog
		// height of 900 it gives 600x900 and 1.875, rounded to 1.88 and returned as 188.
		if (bW != 0 && bH != 0) {
			int vWidth = dialogWidth;
			int vHeight = bH * dialogWidth / bW;
			if (vWidth > dialogWidth) {
				vWidth = dialogWidth;
			}
			if (vHeight > dialogHeight) {
				vHeight = dialogHeight;
			}
			scaledWidth = vWidth;
			scaledHeight = vHeight;
			if (bH * vWidth / bW < vHeight) {
				scaledHeight = bH * vWidth / bW;
			} else {
				scaledWidth = bW * vHeight / bH;
			}

			try {
				// The ratio is rounded to two decimals through String.format, which uses the
				// default locale. Where that locale writes a decimal comma, Double.valueOf throws
				// and the catch falls back to 100.
				double sW = Double.valueOf(String.format("%.2f", (double) scaledWidth / bW));

				initialScale = (int) (sW * 100);
			} catch (NumberFormatException e) {
				LogUtil.addErrorLog("scale error =" + e.getMessage());
				initialScale = 100;
			}

		}

		// The result is a percentage, the unit WebView.setInitialScale takes.
		return initialScale;

	}

	public void reloadWebView() {
		if (webView != null) {
			webView.reloadAd();
		}
	}

	public void setOldSdkListener(AdWebOldSdkListener listener) {
		if (webView != null) {
			webView.setOldSdkListener(listener);
		}
	}

	public void setWebListener(AdWebOldSdkListener listener) {
		if (webView != null) {
			webView.setWebViewListener(listener);
		}
	}
	
	public void setWebEventListener(AdEventListener listener) {
		if (webView != null) {
			webView.setEventListener(listener);
		}
	}


	public void loadHtml(String html) {

		if (webView != null && html != null) {
			webView.loadHtml(html);
		}

	}

	public void resumeWebView() {
		if (webView != null) {
			webView.resumeAd();
		}

	}

	/**
	 * 发通知显示
	 */
	public void sendShowMessage() {
		if (handler != null) {
			// Only queues message 0; the showing itself happens when InterstitialHandler handles
			// it.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 发通知隐藏
	 */
	public void sendHideMessage() {
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}


	@Override
	public void dismiss() {
		// The timer stops before the views are removed. webView is destroyed and nulled, so every
		// forwarding method called afterwards does nothing.
		stopCountdown();
		// Expects onCreate to have run, since rootLayout is only created there.
		rootLayout.removeAllViews();
		if (webView != null) {
			webView.destroy();
			webView = null;
		}

		// Applies the attributes object stored in onCreate.
		if (savedWindowParams != null) {
			getWindow().setAttributes(savedWindowParams);
		}
		// 恢复原来的屏幕方向
		if (context != null && context instanceof Activity) {
			((Activity) context).setRequestedOrientation(originalOrientation);
		}

		// The host hears of the dismissal before super.dismiss is called.
		if (hostListener != null) {
			hostListener.onDismiss();
		}

		super.dismiss();
	}
	/**
	 * 开始倒计时
	 */
	public void startCountdown() {
		// The timer is built once and reused by repeated starts. stopCountdown nulls it, so the
		// first start after a stop builds a fresh RecordThread.
		if (countdownTimer == null) {
			countdownTimer = new RecordThread(
					new InterstitialTimerCallback(this));
		}

		countdownTimer.startBlow();
	}
	/**
	 * 结束计时
	 */
	public void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.stopBlow();
			countdownTimer = null;
		}
	}

	public void pauseWebView() {
		if (webView != null) {
			webView.pauseAd();
		}

	}

	/**
	 * Called from onDetachedFromWindow. Once the controller is null, handleFsParse and
	 * handleFsResume do nothing.
	 */
	public void destroyController() {
		if (adController != null) {
			adController.cancel();
			adController = null;
		}
	}

	public void handleFsParse() {
		if (adController != null) {
			LogUtil.addLog("fs parse");
			adController.pause();
		}
	}

	public void handleFsResume() {
		if (adController != null) {
			LogUtil.addLog("fs resume");
			adController.resume();
		}
	}

	public void setCountdownSeconds(int seconds) {
		countdownSeconds = seconds;
	}

	/**
	 * Must be called before the dialog is shown. onCreate treats orientation 2 as landscape and 1
	 * as portrait, leaves any other value alone, and sizes the window from width and height.
	 */
	public void setDisplaySize(int orientation, int width, int height) {
		this.displayOrientation = orientation;
		this.displayWidth = width;
		this.displayHeight = height;
	}

	public void setHostListener(AdHostListener hostListener) {
		this.hostListener = hostListener;
	}

	public void setPageListener(AdPageListener listener) {
		this.adListener = listener;
	}

	public void setFeedbackListener(AdOnTouchListener listener) {
		this.feedbackListener = listener;
	}
	
	public void setLoadListener(AdWebViewLoadedListener loadListener) {
		this.loadListener = loadListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ColorDrawable transparentBackground = new ColorDrawable(Color.BLACK);
		getWindow().setBackgroundDrawable(transparentBackground);
		// Total time is countdownSeconds times 1000 ms with a 1000 ms interval, so 5 seconds gives
		// 5000 ms. The controller is only built when none exists.
		if (adController == null) {
			adController = new InterstitialCountDownTimer(
					this, countdownSeconds * 1000, 1000L);
		}

   
		// Orientation is only forced when the context is an Activity and
		// Utils.canRequestOrientation allows it; dismiss restores originalOrientation.
		if (context instanceof Activity && Utils.canRequestOrientation(context)) {
			if (displayOrientation == 2) {
				((Activity) context)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				
			} else if (displayOrientation == 1) {
				((Activity) context)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
			}
		}
		// The space above the host's visible frame is subtracted from the display height. For
		// example, 1280 minus a top of 50 gives a 1230-pixel-high dialog.
		Rect rect = new Rect();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        } else {
        	getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        }
		dialogWidth = displayWidth;
		dialogHeight = displayHeight - rect.top;

		rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
				dialogWidth,
				dialogHeight));
		setContentView(rootLayout);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		savedWindowParams = window.getAttributes();

		// A dim amount of 0 keeps the host behind the dialog from being darkened.
		params.dimAmount = 0.0f;
		window.setAttributes(params);
		
		getWindow()
		.setLayout(
				dialogWidth,
				dialogHeight);

		if (webView == null) {
			webView = new AdWebView(context);
		}
		// API 11 及以上通过反射设置软件渲染层
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 11) {
			// Build.VERSION.SDK is a String, so it is parsed before the comparison. Any reflection
			// failure is swallowed, and the web view keeps its default layer type.
			try {
				Method layerTypeMethod = webView.getClass().getMethod(
						"setLayerType",
						new Class[] { Integer.TYPE, Paint.class });
				Object layerType = View.class.getField(
						"LAYER_TYPE_SOFTWARE").getInt(
						View.class);
				Object[] args = new Object[2];
				args[0] = layerType;
				args[1] = null;
				layerTypeMethod.invoke(
						webView, args);

			} catch (Exception ignored) {
			}

		}

		// A transparent ad gets a clear web view background and is also reported to the web view
		// itself.
		if(adData != null) {
			if (adData.isTransparent()) {
				webView.setBackgroundColor(Color.TRANSPARENT);
			}
			webView.applyConfig(adData.getConfig());
			webView.setTransparent(adData.isTransparent());
		}
	
		/**
		 * 计算初始缩放倍数
		 */
		int initialScale = computeInitialScale();
		
		try {
			// The computed percentage is only applied below API 19; from 19 on the web view keeps
			// its own default scale.
			if (Integer.valueOf(android.os.Build.VERSION.SDK) < 19) {
				webView.setInitialScale(initialScale);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		webView.setZoomEnabled(false);

		webLayoutParams = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);

		webLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		webView.setLayoutParams(webLayoutParams);

		webView.setWebViewClient(new InterstitialWebViewClient(this));

		webView.setOnTouchListener(new InterstitialTouchListener(this));

		rootLayout.addView(webView);

		countdownText = new TextView(context);
		RelativeLayout.LayoutParams adLayoutParams_1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which pins the label to the top-right corner. It is added
		// after the web view, so it draws over it.
		adLayoutParams_1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		adLayoutParams_1.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

		countdownText.setBackgroundColor(Color.BLACK);
		// Alpha 80 of 255 leaves the black background mostly see-through.
		countdownText.getBackground().setAlpha(80);// 透明度
		countdownText.setLayoutParams(adLayoutParams_1);
		countdownText.setTextColor(Color.WHITE);
		countdownText.setText(" 广告剩余 ");
		// The label shows the count as it stood when onCreate ran.
		countdownText.append(new StringBuilder(String
				.valueOf(countdownSeconds)).toString());
		countdownText.append(" 秒 ");

		rootLayout.addView(countdownText);

		
		// The ad's HTML is loaded as page data with a null base URL, so the page's base is
		// about:blank.
		String baseUrl = adData.getHtml();
		webView.loadDataWithBaseURL(null, baseUrl, "text/html", "utf-8", null);
		
	}

	@Override
	public void onDetachedFromWindow() {
		destroyController();
		// The close callback is only sent while countdownSeconds is still positive. It comes after
		// the controller has been cancelled, so no tick arrives during teardown.
		if((countdownSeconds > 0) && adListener != null) {
			adListener.onClose();
		}
		
		super.onDetachedFromWindow();
	}


	/* The full-screen controller's and the page's calls that the dialog passes to its web view. */

	public void setDownloadTrack(String downloadTrack) {
		if (webView != null) {
			webView.loadAdUrl(downloadTrack);
		}
	}

	public void setSensorListener(AdLoadListener listener) {
		if (webView != null) {
			webView.setAdLoadListener(listener);
		}
	}

	public void share() {
		if (webView != null) {
			webView.onShareClicked();
		}
	}

	public void openSensor() {
		if (webView != null) {
			webView.openSensor();
		}
	}

	public void closeSensor() {
		if (webView != null) {
			webView.closeSensor();
		}
	}
}
