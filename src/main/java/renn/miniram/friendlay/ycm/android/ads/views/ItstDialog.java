package renn.miniram.friendlay.ycm.android.ads.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;

import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import renn.miniram.friendlay.ycm.android.ads.base.RecordThread;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstLaunchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstTrackListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdOnTouchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdWebViewLoadedListener;
import renn.miniram.friendlay.ycm.android.ads.listener.AdWebOldSdkListener;
import renn.miniram.friendlay.ycm.android.ads.listener.OnActionListener;
import renn.miniram.friendlay.ycm.android.ads.listener.OnLandingPageListener;
import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

/**
 * The full-screen interstitial: the ad page with a close button. Its web view exists from the
 * constructor on, so the setters can run before show().
 */
public class ItstDialog extends BaseDialog {
	private static final int CLOSE_SIZE_DP = 40;
	private AdItstTrackListener trackListener;
	private AdItstLaunchListener launchListener;
	private RecordThread recordThread;
	/** Made on the UI thread: the page's script thread calls through them. */
	private final DialogLoadHandler loadHandler;
	private final RecordLoadHandler blowHandler;

	public ItstDialog(Context context, AdMaterial mat) {
		super(context, mat);
		mWebView = new AdWebView(context);
		loadHandler = new DialogLoadHandler(this);
		blowHandler = new RecordLoadHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		if (mContext instanceof Activity && mRequestScreenWidth > 0) {
			((Activity) mContext).setRequestedOrientation(mRequestOrientation == Configuration.ORIENTATION_LANDSCAPE
					? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		RelativeLayout layout = new RelativeLayout(mContext);
		mWebView.setIssupportMraid(mAdMaterial.isMraid());
		mWebView.setIsTransparent(mAdMaterial.isTrans());
		if (mAdMaterial.isTrans()) {
			mWebView.setBackgroundColor(Color.TRANSPARENT);
		}
		mWebView.setPlacementType(EnumUtil.PLACEMENT_TYPES.interstitial);
		mWebView.getMessageHandler().setItstDialog(this);
		layout.addView(mWebView, new RelativeLayout.LayoutParams(-1, -1));

		ImageView close = new ImageView(mContext);
		close.setImageBitmap(closeBitmap());
		int size = Utils.dip2px(mContext, CLOSE_SIZE_DP);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(size, size);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (trackListener != null) {
					trackListener.onItstCustomClose();
				}
				dismiss();
			}
		});
		layout.addView(close, closeParams);
		setContentView(layout);
		getWindow().setLayout(-1, -1);

		mWebView.setLoaded(false);
		mWebView.loadDataWithBaseURL(null, mAdMaterial.getcHtmlData(), "text/html", "utf-8", null);
	}

	private Bitmap closeBitmap() {
		Bitmap bitmap = Utils.loadAssetsBitmap(mContext, "ycm_mraid_close.png");
		if (bitmap == null) {
			InputStream is = FriendlayUtilTool.openAsset(mContext, "ycm_mraid_close.png");
			try {
				bitmap = Utils.convertStreamToBitmap(is);
			} catch (Exception e) {
			} finally {
				Utils.closeStream(is);
			}
		}
		return bitmap;
	}

	@Override
	public void dismiss() {
		endblow();
		if (mContext instanceof Activity) {
			((Activity) mContext).setRequestedOrientation(mContextOrientation);
		}
		super.dismiss();
		if (launchListener != null) {
			launchListener.itstClose();
		}
	}

	public void setAdDownloadTrack(String track) {
		if (track != null) {
			mWebView.setmDownloadTrack(track);
		}
	}

	public void setRequestOrientation(int orientation, int width, int height) {
		mRequestOrientation = orientation;
		mRequestScreenWidth = width;
		mRequestScreenHeight = height;
	}

	public void setAdTrackListener(AdItstTrackListener listener) {
		trackListener = listener;
		mWebView.setAdItstTrackListener(listener);
	}

	public void setOnActionListener(OnActionListener listener) {
		mWebView.setOnActionListener(listener);
	}

	public void setAdOnTouchListener(final AdOnTouchListener listener) {
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				return listener.onTouch(v, event);
			}
		});
	}

	public void setAdWebViewLoadedListener(AdWebViewLoadedListener listener) {
		mWebView.setAdWebLoadedListener(listener);
	}

	public void setAdWebOldSdkListener(AdWebOldSdkListener listener) {
		mWebView.setAdWebOldSdkListener(listener);
	}

	public void setAdItstLaunchListener(AdItstLaunchListener listener) {
		launchListener = listener;
	}

	public void SetBrowserShareListener(OnLandingPageListener listener) {
		mWebView.SetBrowserShareListener(listener);
	}

	public void onShareClicked() {
		mWebView.onShareClicked();
	}

	public void loadSupportSensor() {
		loadHandler.sendEmptyMessage(0);
	}

	public void loadSdkInfo() {
		loadHandler.sendEmptyMessage(1);
	}

	public void openSensor() {
		mWebView.openSensor();
	}

	public void closeSensor() {
		mWebView.closeSensor();
	}

	public void startblow() {
		if (recordThread == null) {
			recordThread = new RecordThread(blowHandler);
		}
		recordThread.startBlow();
	}

	public void endblow() {
		if (recordThread != null) {
			recordThread.stopBlow();
			recordThread = null;
		}
	}
}
