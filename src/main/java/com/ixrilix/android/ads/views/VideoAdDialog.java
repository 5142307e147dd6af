/*
 * Shows a full-screen, black, untitled dialog that plays the AdMaterial video URL on a SurfaceView
 * sized to keep the ad's aspect ratio. onCreate builds the layout, the countdown and the
 * MediaPlayer, and VideoSurfaceCallback prepares playback once the surface exists. Helper classes
 * work through package-visible fields. A close button stays hidden until the countdown finishes. A
 * setup failure reports onAdFailed and dismisses, dismiss always reports onAdClosed, and detaching
 * from the window stops the timer, releases the player and removes the surface callback.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrilix.android.ads.cache.AdController;
import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import com.ixrilix.android.ads.callback.AdListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdOnTouchListener;
import com.ixrilix.android.ads.callback.VideoListener;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

public class VideoAdDialog extends Dialog {
	/**
	 * Package-visible so VideoSurfaceCallback can check, prepare and stop it directly.
	 */
	MediaPlayer mediaPlayer;

	Context context;

	private AdMaterial adInfo;
	private AdController countDownTimer;
	private SurfaceHolder surfaceHolder;
	private SurfaceHolder.Callback surfaceCallback;

	private RelativeLayout videoContainer;
	private SurfaceView surfaceView;
	private RelativeLayout relativeLayout;

	private WindowManager.LayoutParams savedWindowParams;

	private DisplayMetrics displayMetrics;
	private int screenWidth;
	private int screenHeight;
	private int videoWidth;
	private int videoHeight;
	/**
	 * Playback position in milliseconds, recorded by pausePlayback and surfaceDestroyed and reset
	 * to 0 on detach.
	 */
	int savedPosition = 0;
	private int closeButtonMinHeight = 50;
	private int closeButtonMinWidth = 50;

	ImageView closeButton;
	boolean startNotified = false;
	AdListener adListener;
	AdOnTouchListener touchListener;
	VideoListener videoListener;
	/**
	 * Stays -1 until onCreate reads the current configuration orientation.
	 */
	int orientation = -1;

	/**
	 * Countdown length in seconds, read once in onCreate to size the timer and then overwritten on
	 * each tick with the seconds left.
	 */
	int countdownSeconds = 5;

	private void prepareMedia(SurfaceHolder holder) {
		try {
			Uri uri = Uri.parse(adInfo.getVideoUrl());
			if (mediaPlayer == null) {
				initMediaPlayer();
			}
			// reset returns the player to the idle state that MediaPlayer requires before
			// setDataSource can run again, because initMediaPlayer has already set a source.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(context, uri);
			mediaPlayer.setDisplay(holder);
			// Preparation finishes asynchronously, so its outcome arrives through the listeners
			// set in initMediaPlayer rather than here.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtil.addErrorLog("media play Error,error=" + e.getMessage());
			//播放失败，调用广告失败方法，然后关闭页面
			if (this.adListener != null) {
				this.adListener.onAdFailed();
			}
			this.dismiss();
		}
	}

	// Lets the surface callback start playback preparation on a newly created surface.
	static void prepareOnSurface(VideoAdDialog dialog, SurfaceHolder holder) {
		dialog.prepareMedia(holder);
	}

	private OrientationEventListener orientationListener;

	private void enableOrientationListener() {
		if (orientationListener == null) {
			orientationListener = new VideoAdOrientationListener(this, context);
		}
		orientationListener.enable();
	}

	private void disableOrientationListener() {
		if (orientationListener != null) {
			orientationListener.disable();
		}
	}

	/**
	 * Fits the ad's declared width and height inside the screen without distortion; a missing or
	 * zero dimension makes the video fill the whole screen.
	 */
	public void computeVideoSize() {

		if (adInfo == null) {
			return;
		}
		int adWidth = 0;
		int adHeight = 0;
		if (adInfo.getAdWidth() != null && adInfo.getAdWidth().length() > 0) {
			adWidth = Integer.valueOf(adInfo.getAdWidth());
		}
		if (adInfo.getAdHeight() != null && adInfo.getAdHeight().length() > 0) {
			adHeight = Integer.valueOf(adInfo.getAdHeight());
		}
		if (adWidth == 0 || adHeight == 0) {
			videoWidth = screenWidth;
			videoHeight = screenHeight;
			return;
		}

		int maxScreenWidth = screenWidth;
		// For a 1080x1920 screen and a 640x360 ad this gives 607, and the else branch below ends
		// at 1079x607 because of integer rounding.
		int maxScreenHeight = screenWidth * adHeight / adWidth;
		if (maxScreenWidth > screenWidth) {
			maxScreenWidth = screenWidth;
		}
		if (maxScreenHeight > screenHeight) {
			maxScreenHeight = screenHeight;
		}

		videoWidth = maxScreenWidth;
		videoHeight = maxScreenHeight;

		// Example: a 1920x1008 screen with a 360x640 ad gives a first height of 3413, capped to
		// 1008; 1920*640/360 is not below 1008, so the width becomes 1008*360/640 = 567.
		if ((maxScreenWidth * adHeight / adWidth) < maxScreenHeight) {
			videoHeight = maxScreenWidth * adHeight / adWidth;
		} else {
			videoWidth = maxScreenHeight * adWidth / adHeight;
		}
	}

	/**
	 * Re-measures the screen and resizes the outer layout, the container, the surface and the
	 * window; it does nothing until onCreate has built the views.
	 */
	public void updateLayout(int orientation) {

		if (relativeLayout != null && videoContainer != null
				&& surfaceView != null) {
			Rect rect = new Rect();
			// Outside an Activity the rect stays empty, so its top is 0 and the full display
			// height is used.
			if (context instanceof Activity) {
				((Activity) context).getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(rect);
			}
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels - rect.top;
			ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
			params.width = screenWidth;
			params.height = screenHeight;
			params = videoContainer.getLayoutParams();
			params.width = screenWidth;
			params.height = screenHeight;

			computeVideoSize();
			params = surfaceView.getLayoutParams();
			params.width = videoWidth;
			params.height = videoHeight;

			getWindow().setLayout(screenWidth, screenHeight);
		}
	}

	public void setTouchListener(AdOnTouchListener adTouchListener) {
		this.touchListener = adTouchListener;
	}

	public void setAdListener(AdListener mListener) {
		this.adListener = mListener;
	}

	public void setVideoListener(VideoListener adListener) {
		this.videoListener = adListener;
	}

	/**
	 * Creates the player, wires its listeners, sets the first data source and then starts the
	 * countdown, so the close-button timer runs from player creation and not from the first frame.
	 * countDownTimer must already exist.
	 */
	public void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(new VideoAdPreparedListener(this));
		mediaPlayer.setOnCompletionListener(new VideoAdCompletionListener(this));
		mediaPlayer.setOnBufferingUpdateListener(new VideoAdBufferingListener(
				this));
		mediaPlayer.setOnErrorListener(new VideoAdErrorListener(this));
		mediaPlayer.setScreenOnWhilePlaying(true);
		Uri uri = Uri.parse(adInfo.getVideoUrl());
		try {
			mediaPlayer.setDataSource(context, uri);
		} catch (Exception e) {
			LogUtil.addErrorLog("init mediaPlayer Error,error="+e.getMessage());
			//初始化失败，调用广告失败方法，然后关闭页面
			if (this.adListener != null) {
				this.adListener.onAdFailed();
			}
			this.dismiss();
		}
		countDownTimer.start();
	}

	public VideoAdDialog(Context context, AdMaterial adInfo) {
		super(context);
		this.context = context;
		this.adInfo = adInfo;
	}

	/**
	 * Saves the position before pausing; an exception from a player in an unsuitable state is only
	 * printed.
	 */
	public void pausePlayback() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				savedPosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.pause();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Nulling the field makes a second call do nothing.
	 */
	public void cancelCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * Reports closing on every path, including right after onAdFailed, then restores the saved
	 * window attributes and empties the container before the dialog goes away.
	 */
	@Override
	public void dismiss() {
		if (adListener != null) {
			adListener.onAdClosed();
		}
		if (savedWindowParams != null) {
			getWindow().setAttributes(savedWindowParams);
		}
		videoContainer.removeAllViews();
		super.dismiss();
	}

	public void startPlayback() {
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		enableOrientationListener();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		ColorDrawable colorDrawable = new ColorDrawable(0xFF000000);
		this.getWindow().setBackgroundDrawable(colorDrawable);

		// The timer must exist before initMediaPlayer below, which starts it.
		if (countDownTimer == null) {
			countDownTimer = new AdCountDownTimer(this, countdownSeconds * 1000, 1000L);
		}
		orientation = context.getResources().getConfiguration().orientation;
		displayMetrics = context.getResources().getDisplayMetrics();

		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		screenWidth = displayMetrics.widthPixels;
		// The height leaves out the top offset of the visible window frame read from the decor
		// view.
		screenHeight = displayMetrics.heightPixels - rect.top;
		relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,
				screenHeight));

		// Density is truncated before scaling, so a density of 2.75 gives 2 and a 100-pixel
		// minimum size.
		int scaledFloat = (int) (displayMetrics.density);
		closeButtonMinHeight = scaledFloat * closeButtonMinHeight;
		closeButtonMinWidth = scaledFloat * closeButtonMinWidth;
		getWindow().setLayout(screenWidth, screenHeight);
		this.setContentView(relativeLayout);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		{
			savedWindowParams = window.getAttributes();
		}
		// A dim amount of zero leaves whatever is behind the dialog undimmed.
		params.dimAmount = 0;
		window.setAttributes(params);

		videoContainer = new RelativeLayout(context);
		videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(
				screenWidth, screenHeight));
		relativeLayout.addView(videoContainer);

		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}

		surfaceView = new SurfaceView(context);
		computeVideoSize();
		RelativeLayout.LayoutParams renderLayoutParams = new RelativeLayout.LayoutParams(
				videoWidth, videoHeight);
		renderLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceView.setLayoutParams(renderLayoutParams);
		videoContainer.addView(surfaceView);

		// The data source is set here, but preparation waits until VideoSurfaceCallback sees the
		// surface created.
		initMediaPlayer();

		surfaceHolder = surfaceView.getHolder();
		surfaceCallback = new VideoSurfaceCallback(this);
		surfaceHolder.addCallback(surfaceCallback);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.setOnTouchListener(new VideoTouchListener(this));
		surfaceView.setBackgroundColor(0x00000000);

		// 关闭按钮
		closeButton = new ImageView(context);
		RelativeLayout.LayoutParams closeButtonLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.TRUE);
		closeButton.setLayoutParams(closeButtonLayoutParam);
		Bitmap placeholderBitmap = Utils.getAssetBitmap(context,
				"mraid_close.png");
		closeButton.setImageBitmap(placeholderBitmap);
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		closeButton.setMinimumHeight(closeButtonMinHeight);
		closeButton.setMinimumWidth(closeButtonMinWidth);
		closeButton.setBackgroundColor(0x00000000);
		closeButton.setOnClickListener(new VideoAdCloseButtonListener(this));
		videoContainer.addView(closeButton);
		// Stays hidden until AdCountDownTimer.onFinish shows it.
		closeButton.setVisibility(View.GONE);

	}

	@Override
	public void onDetachedFromWindow() {
		// The timer and orientation listener stop first, then the player is stopped and released,
		// and the surface callback is removed so later surface events do not reach a released
		// player.
		disableOrientationListener();
		cancelCountDown();

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}

		if (surfaceView != null) {
			if (surfaceView != null && surfaceCallback != null) {
				surfaceHolder.removeCallback(surfaceCallback);
			}
			surfaceCallback = null;
			surfaceView = null;
			savedPosition = 0;
		}

		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key notifies the video listener and still falls through to the default dialog
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (videoListener != null) {
				videoListener.onVideoClosed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
