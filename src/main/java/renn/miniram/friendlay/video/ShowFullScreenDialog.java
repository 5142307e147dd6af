/*
 * Builds and shows a full-screen ad dialog around a caller-supplied View, scaled to the current
 * screen. The five-argument showFullAdDialog stores its arguments in the saved fields and reads
 * the orientation. It then calls fitAdToScreen, which works out a target size and offsets and
 * passes them to the six-argument showFullAdDialog. That method rebuilds the whole view tree and
 * sets it as the dialog content: a centred frame holding the ad, plus an optional border,
 * countdown label and close button. The Dialog is created lazily and reused until closeDialog
 * cancels it and drops the reference, so the next show builds a new one.
 */
package renn.miniram.friendlay.video;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.FriendlayUtilTool;

/**
 * 展示对话框类
 */
public class ShowFullScreenDialog {

	/**
	 * Created on first show and set back to null by closeDialog only when it was showing; a dialog
	 * that was never shown survives closeDialog.
	 */
	private Dialog dialog = null;

	/* 挂载的窗口 */
	Activity activity;
	/* 主线程句柄 */
	Handler mainHandler;
	/* 是否是第一次显示 */
	boolean firstShow = true;
	/* 广告平台的adapter，多次使用 */
	FriendlayAdapter adapter;
	/* 广告展示后进行倒计时 */
	int adCount;	
	/* 展示广告的计数器 */
	int tickCount = 0;
	/* 保存展示的View，用于屏幕翻转后重新构造 */
	View savedView = null;
	/**
	 * Written only by the five-argument showFullAdDialog, which records every call's arguments
	 * before fitting.
	 */
	boolean savedFill = false;
	int savedWidth;
	int savedHeight;
	boolean savedIsUpdate = false;
	/* 是否是横屏显示 */
	boolean isHorizontal;

	private RelativeLayout rootLayout = null;
	private RelativeLayout contentLayout = null;	
	/* 关闭按钮的图标 */
	private BitmapDrawable closeIcon;
	/* 倒计时的文本控件 */
	TextView countdownText;
	
	/**
	 * [横竖屏在变化监控器]
	 * 	使用本监控器监控横竖屏变化，变化后强制重新展示广告页面，
	 * 	以填充正确的横竖屏广告
	 * 
	 */
	OrientationEventListener orientationListener;
	
	/* 上一个屏幕的方向 */
	int lastOrientation = -1;
	
	/* 参考1136*640来进行填充广告图片 */
	private boolean useDesignSize;
	
	/* 为1时显示广告边框 */
	private int layoutMode;
	/* 倒计时的毫秒数，为0时不显示倒计时 */
	int countdownMillis;
	public ShowFullScreenDialog(Activity activity) {
		this.activity = activity;
		this.useDesignSize = true;
		this.mainHandler = new Handler(activity.getMainLooper());
	}
	public ShowFullScreenDialog(Activity activity, boolean useDesignSize, int countdownMillis, int layoutMode) {
		this.activity = activity;
		this.useDesignSize = useDesignSize;
		this.countdownMillis = countdownMillis;
		this.layoutMode = layoutMode;
		this.mainHandler = new Handler(activity.getMainLooper());
	}

	/**
	 * In design-size mode, scales a 640x1136 reference by the larger of the two screen ratios so
	 * the ad covers the screen. Half of the overflow on the more overflowing axis becomes an
	 * offset. Example in portrait, screen 720x1136: vre=1.125 and hre=1.0, so re=1.125, giving
	 * 720x1278; pHaif=0 and eHaif=142, so eLen=71 and the call is (720, 1278, 0, 71). An early
	 * return leaves the dialog untouched when the screen size can't be read.
	 */
	final void fitAdToScreen(View view, boolean fill, int width, int height) {
		
		int screenSize[] = FriendlayScreenCalc.getWidthAndHeight(activity);
		
		if(screenSize == null || screenSize.length < 2)
			return;
		
		if(useDesignSize) {
			double re = 0.0f;
			double vre = screenSize[0] / 640.0f;
			double hre = screenSize[1] / 1136.0f;
			
			re = vre >= hre ? vre : hre;
			
			int dWidth = (int)(re * 640);
			int dHeight = (int)(re * 1136);
			
			int pHaif = dWidth - screenSize[0];
			
			int eHaif = dHeight - screenSize[1];
			
			int pLen = 0;
			int eLen = 0;
			
			// In landscape the design width and height, and the two offsets, are passed swapped.
			if(isHorizontal) {
			
				if(pHaif > eHaif)
					pLen = pHaif / 2;
				else if(eHaif > pHaif)
					eLen = eHaif / 2;
				
				showFullAdDialog(view, true, dHeight, dWidth, eLen, pLen);
			} else {

				if(pHaif > eHaif)
					pLen = pHaif / 2;
				else if(eHaif > pHaif)
					eLen = eHaif / 2;
				
				showFullAdDialog(view, true, dWidth, dHeight, pLen, eLen);
			}
			
		} else {
			// Otherwise the ad is fitted inside the screen by the smaller ratio, and 0.9 is
			// applied twice, leaving about 81% of the limiting side. Example in portrait, screen
			// 1080x1920 with a 320x480 ad: vre≈3.04 and hre=3.6, so re≈3.04 and the size is about
			// 874x1312. The fill argument is passed through only here; design-size mode always
			// passes true.
			if(isHorizontal) {
				
				double re = 0.0f;
				double vre = (screenSize[1] / (float)height) * 0.90f;
				double hre = (screenSize[0] / (float)width) * 0.90f;
				
				re = vre <= hre ? vre : hre;
				
				// 横屏时宽高互换
				showFullAdDialog(view, fill, (int)(height * re * 0.90f), (int)(re * width * 0.90f));
			} else {
				
				double re = 0.0f;
				double vre = (screenSize[0] / (float)width) * 0.90f;
				double hre = (screenSize[1] / (float)height) * 0.90f;
				
				re = vre <= hre ? vre : hre;
				
				showFullAdDialog(view, fill, (int)(width * re * 0.90f), (int)(re * height * 0.90f));
			}
		}
			
	}

	/**
	 * 启动横竖屏变化监控器
	 */
	void enableOrientationListener() {
		// The listener is created once and re-enabled on later calls.
		if (orientationListener == null) {
			orientationListener = new AdOrientationListener(this, activity);
		}
		orientationListener.enable();
	}
	
	/**
	 * 关闭对话框
	 */
	public void closeDialog() {
		if (dialog != null) {
			// firstShow is cleared on the first close attempt, whether or not the dialog was
			// showing.
			if (firstShow)
				firstShow = false;
			if (getDialogIsOpened()) {
				dialog.cancel();
				dialog = null;
			}
		}
	}

	/**
	 * 是否显示本对话框
	 * 
	 * @return
	 */
	public boolean getDialogIsOpened() {
		if (dialog != null) {
			return dialog.isShowing();
		}
		return false;
	}

	/**
	 * 设置广告平台的adapter
	 * 
	 * @param adapter
	 */
	public void setFriendlayAdapter(FriendlayAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 根据传入的View展示对话框
	 * 
	 * @param view
	 *            待展示的对话框View
	 * @param closesView
	 *            指定对话框是否展示关闭按钮
	 */
	public void showFullAdDialog(View view, boolean closesView) {
		// -2 is the WRAP_CONTENT value, so the ad keeps its own size with no offset.
		showFullAdDialog(view, closesView, -2, -2, 0, 0);
	}

	/**
	 * 根据传入的View展示对话框
	 * 
	 * @param view
	 *            待展示的对话框View
	 * @param closesView
	 *            指定对话框是否展示关闭按钮
	 * @param adWidth
	 *            广告页面的大小
	 * @param adHeight
	 *            广告页面的大小
	 */
	public void showFullAdDialog(View view, boolean closesView, int adWidth, int adHeight) {
		this.showFullAdDialog(view, closesView, adWidth, adHeight, 0, 0);
	}

	/**
	 * 根据传入的View展示对话框
	 * 
	 * @param view
	 *            待展示的对话框View
	 * @param closesView
	 *            指定对话框是否展示关闭按钮
	 * @param adWidth
	 *            广告页面的大小
	 * @param adHeight
	 *            广告页面的大小
	 * @param tX
	 *            广告页面的位置微调
	 * @param tY
	 *            广告页面的位置微调
	 */
	public void showFullAdDialog(View view, boolean closesView, int adWidth,
			int adHeight, int tX, int tY) {

		if (view == null) 
			return;

		// The dialog object is reused across calls, and only its content is replaced below.
		if (dialog == null) {
			this.dialog = new FullScreenDialog(ShowFullScreenDialog.this,
					activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		}
		
		// A root that already has children is cleared and reused instead of being replaced.
		if(rootLayout == null || rootLayout.getChildCount() == 0)
			rootLayout = new RelativeLayout(activity);
		else {
			rootLayout.removeAllViews();
		}
		
		// The old content layout is emptied before a new one is made. This detaches the ad view
		// from it, since a View that still has a parent can't be added to contentLayout again.
		if (contentLayout == null || contentLayout.getChildCount() == 0) {
			contentLayout = new RelativeLayout(activity);
		} else {
			contentLayout.removeAllViews();
			contentLayout = null;
			contentLayout = new RelativeLayout(activity);
		}
		
		if(useDesignSize) {
			// Negative padding of tX/tY pulls the content outward on each side, so an ad larger
			// than the screen stays centred.
			contentLayout.setPadding(-tX, -tY, -tX, -tY);
		}
		
		RelativeLayout.LayoutParams adWebParams = new RelativeLayout.LayoutParams(
				adWidth, adHeight);
		
		contentLayout.addView(view, adWebParams);

		FrameLayout contentParentFrameLayout = new FrameLayout(activity);


		FrameLayout filletFrameLayout = new FrameLayout(activity);

		// The 27-pixel padding only applies when fitting by ratio, leaving room for the border
		// view added below.
		if(!useDesignSize)
			filletFrameLayout.setPadding(27, 27, 27, 27);

		filletFrameLayout.setBackgroundColor(Color.TRANSPARENT);

		FrameLayout.LayoutParams filletFrameParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		filletFrameParams.gravity = Gravity.CENTER;
		filletFrameLayout.addView(contentLayout, filletFrameParams);

		contentParentFrameLayout.addView(filletFrameLayout,
				filletFrameParams);

		if(!useDesignSize) {
			if(this.layoutMode == 1) {
				// The border is sized 12 pixels larger than the ad and centred over it.
				AdBorderView adBorderTestView = new AdBorderView(ShowFullScreenDialog.this, activity, adWidth, adHeight);							
				FrameLayout.LayoutParams adLoadError = new FrameLayout.LayoutParams(
						adWidth + 12,
						adHeight + 12);

				adLoadError.gravity = Gravity.CENTER;
				filletFrameLayout.addView(adBorderTestView, adLoadError);
			}
		}

		if ( countdownMillis != 0 ) {
			countdownText = new TextView(activity);
			countdownText.setBackgroundColor(Color.argb(100, 128, 155, 173));
			countdownText.setTextColor(Color.WHITE);
			// Integer division shows whole seconds, so 5500 ms reads as 5.
			countdownText.setText("广告将在" + (countdownMillis/1000) +"秒以后关闭");
			FrameLayout.LayoutParams countdownTextParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			countdownTextParams.gravity = Gravity.TOP | Gravity.LEFT;
			
			if(!useDesignSize)
				countdownTextParams.setMargins(40, 38, 0, 0);
			else
				countdownTextParams.setMargins(15, 35, 0, 0);
			
			contentParentFrameLayout.addView(countdownText, countdownTextParams);
		}
		
		if (closesView) {
			ImageButton closeButton = new ImageButton(activity);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(60, 60);
			try {
				// The icon is decoded once and cached in closeIcon. It comes from the classpath
				// resource first and the app asset as a fallback. Any exception is printed and the
				// button is still added, only without its background.
				if (closeIcon == null) {
					InputStream is = this
							.getClass()
							.getResourceAsStream(
									"/renn/miniram/friendlay/assets/adsmogo_fullad_close.png");
					if (is == null) {
						is = FriendlayUtilTool
								.openAsset(
										activity,
										"adsmogo_fullad_close.png");
					}
					closeIcon = new BitmapDrawable(is);
					is.close();
				}
				lp.gravity = Gravity.RIGHT|Gravity.TOP;
				closeButton.setBackgroundDrawable(closeIcon);
			} catch (Exception e) {
				e.printStackTrace();
			}
			closeButton.setOnClickListener(new CloseClickListener(this));
			if(useDesignSize)
				lp.setMargins(0, 20, 20, 0);
			contentParentFrameLayout.addView(closeButton, lp);
		}
		
		RelativeLayout tRootLayout = new RelativeLayout(activity);
		
		RelativeLayout.LayoutParams iRootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		iRootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		tRootLayout.addView(contentParentFrameLayout, iRootParams);
		
		RelativeLayout.LayoutParams oRootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		
		oRootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		rootLayout.addView(tRootLayout, oRootParams);
				
		dialog.setContentView(rootLayout);

		dialog.setOnKeyListener(new DialogKeyListener(ShowFullScreenDialog.this));
		// A cancel listener is attached only when an adapter has been set beforehand, so
		// setFriendlayAdapter must come first.
		if (adapter != null) {
			dialog.setOnCancelListener(new DialogCancelListener(ShowFullScreenDialog.this));
		}
		
		// The dialog is not shown over an activity that is finishing, but it is still built and
		// kept for later use.
		if (activity != null && !activity.isFinishing())
			dialog.show();
	}

	public void showFullAdDialog(View view, boolean fill, int width, int height, boolean isUpdate) {
		
		this.savedView = view;
		this.savedFill = fill;
		this.savedWidth = width;
		this.savedHeight = height;
		this.savedIsUpdate = isUpdate;

		// Orientation is read fresh on every call, so a rebuild after rotation picks the matching
		// layout branch in fitAdToScreen.
		isHorizontal = FriendlayScreenCalc.getScreenIsHorizontal(activity);
		
		fitAdToScreen(view, fill, width, height);
	}
	
	
	/**
	 * 展示对话框
	 */
	public void showInterstitalAd() {
		// Only acts on a dialog already built by showFullAdDialog that is not currently visible.
		// The countdown starts only when countdownMillis is non-zero.
		if(activity != null && !activity.isFinishing() && dialog != null && !dialog.isShowing()) {
			this.dialog.show();
			
			if ( countdownMillis != 0 ) {
				new CountdownThread(ShowFullScreenDialog.this).start();
			}
		}
	}
	
	/**
	 * 展示广告时启动倒计时线程
	 */
	public void startThread() {
		// Unlike showInterstitalAd, this starts a countdown thread without checking
		// countdownMillis or the dialog state.
		new CountdownThread(ShowFullScreenDialog.this).start();
	}
}
