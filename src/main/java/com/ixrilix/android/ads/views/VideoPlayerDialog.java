/*
 * Plays a video URL full-window in a dialog: a 4:3 SurfaceView is centered on black, with a
 * buffering label over it and a close button in the top-right corner. onCreate builds the views
 * and the MediaPlayer, but playback only begins when SurfaceCallback reports the surface created
 * and calls playVideo. playVideo prepares asynchronously for the listeners set in preparePlayer.
 * An OrientationEventListener runs between attach and detach, and detaching stops and releases the
 * player. Failing to set the data source or start playback dismisses the dialog.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import renn.miniram.friendlay.ycm.android.ads.util.Utils;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

public class VideoPlayerDialog extends Dialog {

	private RelativeLayout rootLayout;
	private SurfaceView surfaceView;
	private DisplayMetrics displayMetrics;
	private WindowManager.LayoutParams savedWindowParams;

	private int closeButtonMinHeight = 50;
	private int closeButtonMinWidth = 50;

	private RelativeLayout contentLayout;
	/**
	 * Package-private so SurfaceCallback can query and stop it.
	 */
	MediaPlayer mediaPlayer;

	private SurfaceHolder surfaceHolder;
	private SurfaceHolder.Callback surfaceCallback;

	/**
	 * Position in milliseconds, saved by SurfaceCallback when the surface is destroyed during
	 * playback and cleared on detach.
	 */
	int savedPosition = 0;

	private int screenWidth;
	private int screenHeight;
	private int videoWidth;
	private int videoHeight;
	private String videoUrl;
	TextView bufferingText;

	Context context;
	
	// 记录原始方向
	int initialOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	
	
	private OrientationEventListener orientationListener;
	
	public VideoPlayerDialog(Context context, String videoUrl) {
		super(context);
		this.context = context;
		this.videoUrl = videoUrl;
	}

	void playVideo(SurfaceHolder holder) {
		try {
			Uri uri = Uri.parse(videoUrl);
			if (mediaPlayer == null) {
				preparePlayer();
			}
			// reset clears the source set in preparePlayer, so the source is set again along with
			// the display before prepareAsync. The prepared listener from preparePlayer is called
			// once preparation finishes.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(context, uri);
			mediaPlayer.setDisplay(holder);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// Any exception here is logged and closes the dialog.
			LogUtil.addErrorLog("media play Error,error=" + e.getMessage());
			dismiss();

		}
	}
	
	private void startOrientationListener() {
		// The listener is created once and re-enabled on every attach.
		if(orientationListener == null) {
			orientationListener = new VideoOrientationListener(this, context);
		}
		orientationListener.enable();
	}
	
	private void stopOrientationListener() {
		if(orientationListener != null) {
			orientationListener.disable();
		}
	}

	public void computeVideoSize() {
		// Fits a 4:3 box into the screen area: full width first, then the height is clamped and
		// the width recomputed. Example: 1080x1800 gives 1080x810, while 1920x1000 clamps the
		// height to 1000 and gives 1333x1000.
		int vWidth = screenWidth;
		int vHeight = 3 * vWidth / 4;
		if (vWidth > screenWidth) {
			vWidth = screenWidth;
		}
		if (vHeight > screenHeight) {
			vHeight = screenHeight;
		}
		videoWidth = vWidth;
		videoHeight = vHeight;
		if (3 * videoWidth / 4 < videoHeight) {
			videoHeight = 3 * videoWidth / 4;
		} else {
			videoWidth = 4 * videoHeight / 3;
		}
	}

	public void updateLayout(int orientation) {
		// Does nothing until onCreate has built the views. The height excludes the top of the
		// visible frame, which stays 0 when the context is not an Activity.
		if (rootLayout != null && contentLayout != null && surfaceView != null) {
			Rect top = new Rect();
			if (context instanceof Activity) {
				((Activity) context).getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(top);
			}
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels - top.top;
			rootLayout.getLayoutParams().width = screenWidth;
			rootLayout.getLayoutParams().height = screenHeight;
			contentLayout.getLayoutParams().width = screenWidth;
			contentLayout.getLayoutParams().height = screenHeight;
			computeVideoSize();
			surfaceView.getLayoutParams().width = videoWidth;
			surfaceView.getLayoutParams().height = videoHeight;
			getWindow().setLayout(screenWidth, screenHeight);
		}
	}

	public void preparePlayer() {
		// Creates a fresh MediaPlayer on each call; the prepared, completion, buffering and error
		// listeners all receive this dialog.
		mediaPlayer = new MediaPlayer();

		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置音频流
		mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));

		mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));

		mediaPlayer.setOnBufferingUpdateListener(new VideoBufferingListener(
				this));

		mediaPlayer.setOnErrorListener(new VideoErrorListener(this));

		// Keeping the screen on takes effect once playVideo sets a display holder.
		mediaPlayer.setScreenOnWhilePlaying(true);

		Uri uri = Uri.parse(videoUrl);

		try {
			// playVideo's reset clears this source and sets it again; a failure here dismisses the
			// dialog.
			mediaPlayer.setDataSource(context, uri);
		} catch (Exception e) {
			LogUtil.addErrorLog("init AdVideoDialogPlayer Error,error="
					+ e.getMessage());
			dismiss();

		}
	}

	@Override
	public void dismiss() {
		// Expects onCreate to have run, since contentLayout is created there.
		if (savedWindowParams != null) {
			getWindow().setAttributes(savedWindowParams);
		}

		contentLayout.removeAllViews();

		super.dismiss();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		startOrientationListener();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ColorDrawable transparentBackground = new ColorDrawable(Color.BLACK);
		getWindow().setBackgroundDrawable(transparentBackground);
		
		initialOrientation = context.getResources().getConfiguration().orientation;

		displayMetrics = context.getResources().getDisplayMetrics();
		Rect top = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(top);
		screenWidth = displayMetrics.widthPixels;
		// The height excludes the space above the window's visible frame; for example, 1920 minus
		// 63 gives 1857.
		screenHeight = displayMetrics.heightPixels - top.top;

		// The density is cut to an integer before scaling the close button's 50-pixel minimums.
		// For example, 2.75 gives 2 and a 100-pixel minimum, while 1.5 gives 1 and leaves 50.
		int density = (int) displayMetrics.density;// 像素密度
		closeButtonMinHeight = density * closeButtonMinHeight;
		closeButtonMinWidth = density * closeButtonMinWidth;

		rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,
				screenHeight));
		rootLayout.setBackgroundColor(Color.BLACK);
		getWindow().setLayout(screenWidth, screenHeight);

		setContentView(rootLayout);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		savedWindowParams = window.getAttributes();

		// A dim amount of 0 leaves whatever is behind the dialog undimmed; dismiss applies
		// savedWindowParams again.
		params.dimAmount = 0.0f;
		window.setAttributes(params);

		contentLayout = new RelativeLayout(context);

		contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				screenWidth, screenHeight));

		rootLayout.addView(contentLayout);

		if (context instanceof Activity) {
			// Ties the dialog to the host activity when there is one.
			setOwnerActivity((Activity) context);
		}

		surfaceView = new SurfaceView(context);

		computeVideoSize();
		RelativeLayout.LayoutParams surfaceViewParams = new RelativeLayout.LayoutParams(
				videoWidth, videoHeight);

		surfaceViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceView.setLayoutParams(surfaceViewParams);
		bufferingText = new TextView(context);
		bufferingText.setVisibility(View.VISIBLE);
		// The buffering label shares the surface's layout params, so it covers exactly the video
		// area. Added after the surface, it draws on top of it.
		bufferingText.setLayoutParams(surfaceViewParams);
		bufferingText.setGravity(Gravity.CENTER);
		bufferingText.setText("正在缓冲...");
		bufferingText.setTextSize(20);
		bufferingText.setBackgroundColor(Color.BLACK);
		bufferingText.setTextColor(Color.WHITE);

		contentLayout.addView(surfaceView);
		contentLayout.addView(bufferingText);

		// The player exists before the callback is registered, so surfaceCreated finds it non-null
		// and starts playback.
		preparePlayer();

		surfaceHolder = surfaceView.getHolder();

		surfaceCallback = new SurfaceCallback(this);

		surfaceHolder.addCallback(surfaceCallback);
		// PUSH_BUFFERS is needed for MediaPlayer output before API 11; later versions ignore it.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		surfaceView.setBackgroundColor(Color.TRANSPARENT);

		ImageView closeButton = new ImageView(context);

		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, pinning the close button to the top-right corner. It is added
		// last, so it sits above the video and the label.
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		closeButton.setLayoutParams(adLayoutParams);

		closeButton.setImageBitmap(Utils.loadAssetBitmap(context,
				"mraid_close.png"));
		
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		closeButton.setMinimumHeight(closeButtonMinHeight);
		closeButton.setMinimumWidth(closeButtonMinWidth);
		closeButton.setBackgroundColor(Color.TRANSPARENT);

		closeButton.setOnClickListener(new CloseButtonListener(this));

		contentLayout.addView(closeButton);
	}

	@Override
	public void onDetachedFromWindow() {
		stopOrientationListener();
		
		if (mediaPlayer != null) {

			// Playback is stopped before release; a player that is not playing is released
			// directly.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}

			mediaPlayer.release();
		}

		if (surfaceView != null) {
			if (surfaceView != null && surfaceCallback != null) {
				// Removing the callback before dropping the view means the holder no longer calls
				// back into this dialog.
				surfaceHolder.removeCallback(surfaceCallback);
			}
			surfaceCallback = null;
			surfaceView = null;

			// The saved position is cleared along with the view.
			savedPosition = 0;
		}
		super.onDetachedFromWindow();
	}

}
