/*
 * Full-screen dialog that shows an ad web view with a close button layered over it. onCreate sizes
 * a root layout, an inner layout and the web view to the screen width and to the height below the
 * visible frame's top. It then attaches an orientation listener that later resizes the same views
 * under the shared oriObject lock. DialogOptions decide whether the close button gets the bundled
 * close image, and they supply a dismiss runnable that the close button and onKeyDown run. dismiss
 * restores the saved window attributes and detaches the listener and views.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerLaunchListener;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

public class ExpandWebDialog extends Dialog {
	private ImageView mCloseButton;
	private int mCloseButtonMinWidth = 50;
	private int mCloseButtonMinHeight = 50;
	DialogOptions mOptions;
	AdWebView mWebView;
	Context mContext;
	private WindowManager.LayoutParams oldWinLayoutParam;
	DisplayMetrics mDisplay;
	int mScreenWidth;
	int mScreenHeight;
	RelativeLayout mainLayout;
	RelativeLayout mLayout;
	private RelativeLayout.LayoutParams webViewParams;
	private AdBannerLaunchListener mAdLaunchListener;
	private int layoutWidth;
	private int layoutHeight;
	/**
	 * Lock shared with OrientationChangeListener so that resizes do not interleave.
	 */
	Object oriObject = new Object();
	
	public ExpandWebDialog(Context context, AdWebView wbView, DialogOptions options) {
		super(context);
		mContext = context;
		mWebView = wbView;
		mOptions = options;
	}

	protected RelativeLayout.LayoutParams createCloseLayoutParameters() {
		RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(-2, -2);

		closeLayoutParams.addRule(11, -1);

		closeLayoutParams.addRule(10, -1);

		return closeLayoutParams;
	}

	/**
	 * Needs onCreate to have run, since mLayout is created there. Removing all views detaches the
	 * web view from this dialog, so it can be added to another parent afterwards.
	 */
	@Override
	public void dismiss() {
		if (oldWinLayoutParam != null)
			getWindow().setAttributes(oldWinLayoutParam);
		mWebView.setAdOrientationChangeListener(null);
		mLayout.removeAllViews();
		super.dismiss();
	}

	/**
	 * Replaces the options and updates the close image: customClose true clears it, false loads
	 * the bundled image, and null leaves the button as it is. Requires onCreate to have created
	 * the close button.
	 */
	public void expandDialogOptions(DialogOptions options) {
		mOptions = options;
		if (options != null)
			if (options.customClose != null)
				if (options.customClose.booleanValue()) {
					mCloseButton.setImageBitmap(null);
				} else {
					// Tries the asset loader first, then falls back to opening the asset stream
					// directly; the stream is closed either way, and a failed decode leaves the
					// image empty.
					Bitmap btm = Utils.loadAssetsBitmap(mContext, "ycm_mraid_close.png");
					if (btm == null) {
						InputStream is = FriendlayUtilTool.openAsset(mContext,
								"ycm_mraid_close.png");
						try {
							 btm = Utils.convertStreamToBitmap(is);
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}finally{
							Utils.closeStream(is);
						}
					}
					mCloseButton.setImageBitmap(btm);
					mCloseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(1);

		ColorDrawable dialogBackground = new ColorDrawable(-16777216);
		getWindow().setBackgroundDrawable(dialogBackground);

		if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 11) {
			getWindow().setFlags(16777216, 16777216);
		}

		// With cancelling disabled, the back key and outside touches do not close the dialog by
		// themselves.
		setCancelable(false);

		mDisplay = mContext.getResources().getDisplayMetrics();
		Rect rect = new Rect();
		Window window;
		if (mContext instanceof Activity) {
			window = ((Activity) mContext).getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rect);
		} 
		// The usable height subtracts the top of the host window's visible frame; for example,
		// heightPixels 1920 with a frame top of 75 gives 1845. Non-Activity contexts leave the
		// rect at zero, so the full height is used.
		mScreenWidth = mDisplay.widthPixels;
		mScreenHeight = mDisplay.heightPixels - rect.top;
		// Density is truncated to an integer before scaling, so 2.75 becomes 2 and the 50-pixel
		// minimum becomes 100.
		int density = (int) mDisplay.density;
		mCloseButtonMinWidth = density * mCloseButtonMinWidth;
		mCloseButtonMinHeight = density * mCloseButtonMinHeight;
		
		// mOptions must be non-null before onCreate runs, since it is read here without a check;
		// null or non-positive sizes fall back to the screen size.
		if(mOptions.width == null || mOptions.width <= 0){
			layoutWidth = mScreenWidth;
		}else{
			layoutWidth = mOptions.width;
		}
		if(mOptions.height == null || mOptions.height <= 0){
			layoutHeight = mScreenHeight;
		}else{
			layoutHeight = mOptions.height;
		}
		
		mainLayout = new RelativeLayout(mContext);
		ViewGroup.LayoutParams mainLP = new ViewGroup.LayoutParams(mScreenWidth, mScreenHeight);
		mainLayout.setLayoutParams(mainLP);
		setContentView(mainLayout);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		oldWinLayoutParam = dialogWindow.getAttributes();
		lp.dimAmount = 0.0F;
		dialogWindow.setAttributes(lp);

		getWindow().setLayout(mScreenWidth, mScreenHeight);

		mLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(mScreenWidth, mScreenHeight);
		rlp.addRule(13);
		mLayout.setLayoutParams(rlp);
		mainLayout.addView(mLayout);

		Configuration config = mContext.getResources().getConfiguration();

		if (mWebView == null) {
			mWebView = new AdWebView(mContext);
		}

		if (mWebView.isServerTransparent()) {
			mWebView.setBackgroundColor(0);
		}

		webViewParams = new RelativeLayout.LayoutParams(mScreenWidth, mScreenHeight);
		
		webViewParams.addRule(13, -1);
		mWebView.setLayoutParams(webViewParams);
		mLayout.addView(mWebView);
		
		

		mCloseButton = new ImageView(mContext);
		mCloseButton.setMinimumHeight(mCloseButtonMinWidth);
		mCloseButton.setMinimumWidth(mCloseButtonMinHeight);
		mCloseButton.setBackgroundColor(0);
		if ((mOptions != null) && (mOptions.customClose != null)) {
			if (!mOptions.customClose.booleanValue()) {
				Bitmap btm = Utils.loadAssetsBitmap(mContext, "ycm_mraid_close.png");
				if (btm == null) {
					InputStream is = FriendlayUtilTool.openAsset(mContext,
							"ycm_mraid_close.png");
					try {
						 btm = Utils.convertStreamToBitmap(is);
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}finally{
						Utils.closeStream(is);
					}
				}
				mCloseButton.setImageBitmap(btm);
				mCloseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		}
		mCloseButton.setOnClickListener(new DismissClickListener(this));
		if (mCloseButton != null) {
			mCloseButton.setLayoutParams(createCloseLayoutParameters());
			mLayout.addView(mCloseButton);
		}

		// Attached last, once all three views exist, so resizes find every layout in place.
		mWebView.setAdOrientationChangeListener(new OrientationChangeListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs the dismiss runnable only for key code 4, and still passes every key to the default
		// handling.
		if ((keyCode == 4) && (mOptions != null) && (mOptions.dismissRunnable != null)) {
			mOptions.dismissRunnable.run();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setDialogOptions(DialogOptions mOptions) {
		this.mOptions = mOptions;
	}
}
