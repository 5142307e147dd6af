/*
 * Plays a video from a URL in a dialog that fills the screen with black, with the video surface
 * kept at 4:3 and centered, a text placeholder over it and a close button at the top right.
 * onCreate measures the screen, builds the layouts, creates the MediaPlayer and registers a
 * surface callback. play(holder) then resets the player, binds the URL and surface, and prepares
 * asynchronously. An orientation listener is enabled on attach and disabled on detach, and
 * onOrientationChange remeasures the screen and resizes the layouts. Detaching stops and releases
 * the player, and dismiss restores the saved window attributes and empties the video layout.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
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

import java.io.IOException;
import java.io.InputStream;

import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

public class AdVideoDialogPlayer extends Dialog {

	/**
	 * Shares the surface's layout params, so while visible it covers exactly the video area.
	 */
	TextView cacheView;

	/**
	 * Created on first attach and reused afterwards.
	 */
	private OrientationEventListener adOrientationEventListener;

	/**
	 * Full-screen black root; mLayout sits inside it and holds the surface, the placeholder and
	 * the close button.
	 */
	private RelativeLayout mainLayout;

	private RelativeLayout mLayout;

	/**
	 * Width
	 */
	private int layoutWidth;
	/**
	 * Height
	 */
	private int layoutHeight;

	/**
	 * Video URL
	 */
	private String mUrl;

	/**
	 * The width of the phone screen
	 */
	private int mScreenWidth;
	/**
	 * The height of the phone screen
	 */
	private int mScreenHeight;
	/**
	 * Close the button the smallest width
	 */
	private int mCloseButtonMinWidth = 50;

	/**
	 * Close the button the smallest height
	 */
	private int mCloseButtonMinHeight = 50;

	/**
	 * Window attributes restored on dismiss
	 */
	private WindowManager.LayoutParams oldWinLayoutParam;
	/**
	 * Display information
	 */
	private DisplayMetrics mDisplay;

	/**
	 * Record playback point
	 */
	int mSeek = 0;

	/**
	 * Video
	 */
	MediaPlayer mediaPlayer;

	/**
	 * Last known orientation
	 */
	int lastOrientation = -1;
	/**
	 * Context
	 */
	Context mContext;

	/**
	 * SurfaceView
	 */
	private SurfaceView surfaceView;
	/**
	 * Kept so the callback can be removed on detach.
	 */
	private SurfaceHolder surfaceHolder;
	private SurfaceHolder.Callback callBack;

	/**
	 * @param context
	 *            context
	 * @param url
	 *            video address
	 */
	public AdVideoDialogPlayer(Context context, String url) {
		// Only stores the context and URL; the views and the player are built in onCreate.
		super(context);
		this.mContext = context;
		this.mUrl = url;
	}

	/**
	 * Close the screen direction monitoring
	 */
	private void disableOrientationListener() {
		// Does nothing if the listener was never created.
		if (adOrientationEventListener != null)
			adOrientationEventListener.disable();
	}

	/**
	 * Open the screen direction monitoring
	 */
	private void enableOrientationListener() {
		if (adOrientationEventListener == null) {
			adOrientationEventListener = new VideoOrientationListener(this,
					mContext);
		}
		adOrientationEventListener.enable();

	}

	/**
	 * reset returns the player to idle so a data source can be set again, even though
	 * initMediaPlayer already set one. Any failure, including a URL that cannot be used, is logged
	 * and closes the dialog.
	 */
	final void play(SurfaceHolder holder) {
		try {
			Uri uri = Uri.parse(mUrl);
			if (mediaPlayer == null)
				initMediaPlayer();
			mediaPlayer.reset();
			mediaPlayer.setDataSource(mContext, uri);
			mediaPlayer.setDisplay(holder);
			// Preparation finishes later and is reported to the prepared listener installed in
			// initMediaPlayer.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtil.addErrorLog("media play Error,error=" + e.getMessage());
			AdVideoDialogPlayer.this.dismiss();

		}

	}

	@Override
	public void dismiss() {
		// Restore the original window attributes
		if (oldWinLayoutParam != null) {
			// The attributes are saved in onCreate; this step is skipped if onCreate never ran.
			getWindow().setAttributes(oldWinLayoutParam);
		}
		mLayout.removeAllViews();
		super.dismiss();

	}

	/**
	 * Compute the 4:3 video size; also used on orientation change
	 */
	public void initLayout() {
		// The 4:3 height comes from the width and is capped by the screen height, and the width is
		// then taken from the final height. Portrait 1080x1800: h = 810 and the width is 810*4/3 =
		// 1080. Landscape 1920x1000: 1440 is capped to 1000, so the width is 1333.
		int w = mScreenWidth;
		int h = (mScreenWidth * 3) / 4;
		if (w > mScreenWidth)
			w = mScreenWidth;

		if (h > mScreenHeight)
			h = mScreenHeight;

		layoutWidth = w;
		layoutHeight = h;
		// Calculate the size
		if ((mScreenWidth * 3) / 4 < h) {
			layoutHeight = (mScreenWidth * 3) / 4;
		} else {
			layoutWidth = (h * 4) / 3;
		}

	}

	/**
	 * Initialize the video player
	 */
	public void initMediaPlayer() {
		// Listeners handle preparation, completion, buffering and errors. A failure in setting the
		// data source is logged and dismisses the dialog.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
		mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
		mediaPlayer.setOnBufferingUpdateListener(new VideoBufferingListener(
				this));
		mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
		mediaPlayer.setScreenOnWhilePlaying(true);
		// Set the data playback address
		Uri uri = Uri.parse(mUrl);
		try {// Set the address data
			mediaPlayer.setDataSource(mContext, uri);
		} catch (Exception e) {
			LogUtil.addErrorLog("init AdVideoDialogPlayer Error,error="
					+ e.getMessage());
			AdVideoDialogPlayer.this.dismiss();
		}

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Orientation listening runs only while the dialog is attached.
		enableOrientationListener();
	}

	/**
	 * Initialization layout
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Remove the dialog title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ColorDrawable background = new ColorDrawable(Color.BLACK);
		getWindow().setBackgroundDrawable(background);

		// Get the screen size
		lastOrientation = mContext.getResources().getConfiguration().orientation;
		// The height leaves out the area above the visible frame's top edge, such as a status bar,
		// so the layout fits below it.
		mDisplay = mContext.getResources().getDisplayMetrics();
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		mScreenWidth = mDisplay.widthPixels;

		mScreenHeight = mDisplay.heightPixels - rect.top;

		// Density is truncated to an integer: 2.75 scales the 50 px minimum by 2, giving 100 px,
		// and a density below 1 gives 0.
		int density = (int) mDisplay.density;
		mCloseButtonMinWidth *= density;
		mCloseButtonMinHeight *= density;

		mainLayout = new RelativeLayout(mContext);
		mainLayout
				.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth, mScreenHeight));
		mainLayout.setBackgroundColor(Color.BLACK);
		getWindow().setLayout(mScreenWidth, mScreenHeight);
		setContentView(mainLayout);
		Window window = getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		// Saved for dismiss, which writes these attributes back.
		oldWinLayoutParam = window.getAttributes();
		windowParams.dimAmount = 0f; // No dimming behind the dialog
		window.setAttributes(windowParams);

		// set the video layout
		mLayout = new RelativeLayout(mContext);
		mLayout.setLayoutParams(new RelativeLayout.LayoutParams(mScreenWidth,
				mScreenHeight));
		mainLayout.addView(mLayout);
		// The owner activity is set only when the context is an Activity.
		if (mContext instanceof Activity)
			this.setOwnerActivity((Activity) mContext);

		surfaceView = new SurfaceView(mContext);
		// initLayout must run before the surface params are built from layoutWidth and
		// layoutHeight.
		initLayout();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				layoutWidth, layoutHeight);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceView.setLayoutParams(lp);
		cacheView = new TextView(mContext);
		cacheView.setVisibility(View.VISIBLE);
		cacheView.setLayoutParams(lp);
		cacheView.setGravity(Gravity.CENTER);
		cacheView.setText("正在缓冲...");
		cacheView.setTextSize(20);
		cacheView.setBackgroundColor(Color.BLACK);
		cacheView.setTextColor(Color.WHITE);
		mLayout.addView(surfaceView);
		mLayout.addView(cacheView);
		initMediaPlayer();
		// Add events
		surfaceHolder = surfaceView.getHolder();
		callBack = new VideoSurfaceCallback(this);
		surfaceHolder.addCallback(callBack);
		// Push buffers are needed for MediaPlayer output on older platform releases; newer
		// releases set this type automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Set the transparent
		surfaceView.setBackgroundColor(Color.TRANSPARENT);
		// set the close button
		ImageView closebtn = new ImageView(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which anchors the button to the top-right corner.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		closebtn.setLayoutParams(params);
		// Loads through Utils first, then falls back to a stream closed in finally; if both fail,
		// the button has no image.
		Bitmap bitmap = Utils.loadAssetsBitmap(mContext, "ycm_mraid_close.png");
		if (bitmap == null) {
			InputStream is = FriendlayUtilTool.openAsset(mContext,
					"ycm_mraid_close.png");
			try {
				bitmap = Utils.convertStreamToBitmap(is);
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				Utils.closeStream(is);
			}
		}
		closebtn.setImageBitmap(bitmap);
		closebtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
		closebtn.setMinimumHeight(mCloseButtonMinWidth);
		closebtn.setMinimumWidth(mCloseButtonMinHeight);
		closebtn.setBackgroundColor(Color.TRANSPARENT);
		closebtn.setOnClickListener(new DialogDismissListener(this));
		mLayout.addView(closebtn);

	}

	@Override
	public void onDetachedFromWindow() {
		// The player is stopped only if it is playing, and it is then released.
		disableOrientationListener();
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())

				mediaPlayer.stop();
			mediaPlayer.release();
		}
		// Dropping the surface makes onOrientationChange return early after detach; the saved
		// position is reset as well.
		if (surfaceView != null) {
			if (surfaceView != null && callBack != null)
				surfaceHolder.removeCallback(callBack);
			callBack = null;
			surfaceView = null;
			mSeek = 0;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Re-layout the interface after an orientation change
	 * 
	 * @param orientation
	 *            new orientation
	 */
	public void onOrientationChange(int orientation) {

		// Returns early when called before onCreate or after detach.
		if (mainLayout == null || mLayout == null || surfaceView == null)
			return;
		// initialize the screen size

		Rect rect = new Rect();
		// The visible frame is read only when the context is an Activity; otherwise rect stays
		// zero and the full display height is used.
		if (mContext instanceof Activity)
			((Activity) mContext).getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(rect);
		// Get the screen size
		mScreenWidth = mDisplay.widthPixels;
		mScreenHeight = mDisplay.heightPixels - rect.top;

		mainLayout.getLayoutParams().width = mScreenWidth;
		mainLayout.getLayoutParams().height = mScreenHeight;
		mLayout.getLayoutParams().width = mScreenWidth;
		mLayout.getLayoutParams().height = mScreenHeight;
		initLayout();
		// The placeholder shares these params, so it resizes with the surface.
		surfaceView.getLayoutParams().width = layoutWidth;
		surfaceView.getLayoutParams().height = layoutHeight;
		// set the parameters
		getWindow().setLayout(mScreenWidth, mScreenHeight);

	}

	/**
	 * Pause the video broadcast
	 */
	public void parseVideo() {
		// Saves the position in mSeek before pausing; does nothing when the player is not playing.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {

			// Remember the position and pause
			mSeek = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();

		}
	}

	/**
	 * Continue to play the video
	 */
	public void resumeVideo() {
		// Starts the player from its current position; does nothing if it is already playing or
		// was never created.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

}
