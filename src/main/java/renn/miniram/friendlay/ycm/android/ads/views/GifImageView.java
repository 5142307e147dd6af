/*
 * Plays an animated GIF inside an ImageView by drawing decoded frames onto one reusable bitmap.
 * setGif stops earlier playback, loads a GifEngine, derives a frame rate from the current frame's
 * delay, sizes the bitmap and starts a Timer. Each tick, GifFrameTask posts a message, and
 * handleMessage draws the current frame and advances the engine. A frame asking for a longer delay
 * lowers the rate and restarts the timer. stopGif and onDetachedFromWindow cancel the timer and
 * release the engine and bitmap; setBmp shows a still image instead.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import renn.miniram.friendlay.ycm.android.ads.base.AdBitmap;
import renn.miniram.friendlay.ycm.android.ads.base.GifEngine;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

/**
 * @ClassName GifImageView
 * @Description 动画控件，可用于替换Android自带的ImageView来播放Gif动画
 */
public class GifImageView extends ImageView implements Handler.Callback {

	/**
	 * Target bitmap that every frame is drawn onto and shown; recycled when replaced or when the
	 * view is detached.
	 */
	private Bitmap mCurrPic;
	private GifEngine mGif;
	private Timer mGifTimer;
	/**
	 * Frames per second, 12 by default. loadGifSpeed and handleMessage only ever lower it.
	 */
	private float mSpeed = 12;
	/**
	 * Once true, handleMessage stops adjusting the rate from frame delays.
	 */
	private boolean mIsSetSpeed = false;
	/**
	 * Receives what-1 ticks; its callback is this view, and it runs on the looper of the thread
	 * that constructed the view.
	 */
	Handler mGifMsgHandler;

	public GifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GifImageView(Context context) {
		super(context);
		init();
	}

	/**
	 * 释放图片
	 */
	private void clearGif() {
		try {
			int width = 0;
			int height = 0;
			Rect r = new Rect();
			getHitRect(r);
			width = r.width();
			height = r.height();
			// The hit rect size is used unless a GIF is loaded, in which case the GIF's own
			// dimensions win.
			if (mGif != null) {
				width = mGif.getWidth();
				height = mGif.getHeight();
			}
			// When neither source gives a positive size, the old bitmap is kept.
			if (width > 0 && height > 0) {
				if (mCurrPic != null) {
					mCurrPic.recycle();
				}
				mCurrPic = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_4444);
				Utils.setSuitableBitmap(this, mCurrPic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 画GIF图片帧
	 * 
	 * @param frame
	 */
	private void drawGifFrame(AdBitmap frame) {
		if (mCurrPic == null || mGif == null) {
			return;
		}
		if (mCurrPic.getWidth() <= 0 || mCurrPic.getHeight() <= 0
				|| mGif.getWidth() <= 0 || mGif.getHeight() <= 0)
			return;
		Canvas c = new Canvas();
		// Drawing needs a mutable bitmap, so an immutable one, such as one passed to setBmp, is
		// replaced by a mutable copy and the original is recycled.
		if (!mCurrPic.isMutable()) {
			Bitmap drawBmp = mCurrPic;
			mCurrPic = drawBmp.copy(Bitmap.Config.ARGB_4444, true);
			drawBmp.recycle();
		}
		c.setBitmap(mCurrPic);
		float scale1 = (float) mCurrPic.getWidth() / (float) mCurrPic.getHeight();
		float scale2 = (float) mGif.getWidth() / (float) mGif.getHeight();
		int gifWidth;
		int gifHeight;
		// Fits the GIF into the bitmap while keeping the GIF's aspect ratio; e.g. a 200x100 bitmap
		// with a 100x100 GIF gives a 100x100 area centred with 50 px margins left and right.
		if (scale1 > scale2) {
			gifHeight = mCurrPic.getHeight();
			gifWidth = (int) Math.round(gifHeight * scale2);
		} else {
			gifWidth = mCurrPic.getWidth();
			gifHeight = (int) Math.round(gifWidth / scale2);
		}
		// Frame offset and size are scaled from GIF pixels to the fitted area and shifted by the
		// centring margin. A frame may cover only part of the image, so earlier content outside it
		// stays.
		int left = frame.getOffsetX() * gifWidth / mGif.getWidth()
				+ (mCurrPic.getWidth() - gifWidth) / 2;
		int top = frame.getOffsetY() * gifHeight / mGif.getHeight()
				+ (mCurrPic.getHeight() - gifHeight) / 2;
		Rect sRect = new Rect(0, 0, frame.getBitmap().getWidth(),
				frame.getBitmap().getHeight());
		Rect dRect = new Rect(left, top, left + frame.getBitmap().getWidth()
				* gifWidth / mGif.getWidth(), top
				+ frame.getBitmap().getHeight() * gifHeight / mGif.getHeight());
		c.drawBitmap(frame.getBitmap(), sRect, dRect, null);
		c.save();
	}

	/**
	 * 初始化Handler
	 */
	private void init() {
		mGifMsgHandler = new Handler(this);
	}

	/**
	 * 从输入流读取数据转换成GIF帧
	 * 
	 * @param in
	 */
	private void loadGifFromStream(InputStream in) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			int ch;
			// Reads byte by byte to end of stream, holding the whole GIF in memory before
			// decoding.
			while ((ch = in.read()) != -1)
				data.write(ch);
			mGif = GifEngine.CreateGifImage(data.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed whether or not decoding succeeds.
			Utils.closeStream(data);
			Utils.closeStream(in);
		}
	}

	/**
	 * 设置GIF动画速度
	 */
	private void loadGifSpeed() {
		if (mGif != null && mGif.getImage() != null) {
			int delay = mGif.getImage().getDelay();
			// Delays under 100 are raised to 100, capping the rate at 10 fps; e.g. delay 250 gives
			// 1000 / 250 = 4 fps, which replaces the default 12.
			delay = delay > 100 ? delay : 100;
			float sp = 1000 / (float) delay;
			if (sp < mSpeed) {
				mSpeed = sp;
			}
		}
	}

	/**
	 * 开始播放GIF动画
	 */
	private void startGif() {
		// Milliseconds per frame; e.g. 4 fps gives 250 ms. A zero speed falls back to 100 ms.
		int intval = mSpeed != 0 ? (int) (1000.0 / mSpeed) : 100;
		mGifTimer = new Timer();
		GifFrameTask timerOb = new GifFrameTask(this);
		// The first tick fires immediately.
		mGifTimer.schedule(timerOb, 0, intval);
	}

	public Bitmap getImageBitmap() {
		return mCurrPic;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (mGif != null)
			try {
				// The current frame is taken and the engine advanced, so the next tick gets the
				// following frame.
				AdBitmap frame = mGif.getImage();
				mGif.nextFrame();
				if (frame == null || frame.getBitmap() == null
						|| frame.getBitmap().isRecycled()) {
					// A missing or recycled frame skips drawing for this tick only, because the
					// engine has already advanced.
					return false;
				}
				if (mCurrPic == null) {
					clearGif();
				}
				if (mCurrPic != null) {
					drawGifFrame(frame);
					this.setImageBitmap(mCurrPic);
				}

				// A frame needing a longer delay than the current rate cancels the timer and
				// restarts it at the slower rate.
				if (!mIsSetSpeed) {

					// 设置帧速度
					int delay = frame.getDelay();
					delay = delay > 100 ? delay : 100;
					float sp = 1000 / (float) delay;
					if (sp < mSpeed) {
						mSpeed = sp;
						mGifTimer.cancel();
						startGif();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopGif();
		if (mCurrPic != null && !mCurrPic.isRecycled())
			mCurrPic.recycle();
		// The image is cleared so the recycled bitmap is not drawn again.
		setImageBitmap(null);
	}

	/**
	 * 设置静态图片，停止GIF动画
	 * 
	 * @param bmp
	 */
	public void setBmp(Bitmap bmp) {
		stopGif();
		if (bmp != null) {
			// The previous bitmap is recycled; bmp is kept and will be recycled on replacement or
			// detach.
			if (mCurrPic != null && !mCurrPic.isRecycled())
				mCurrPic.recycle();
			mCurrPic = bmp;
			Utils.setSuitableBitmap(this, bmp);
		}
	}

	/**
	 * 设置GIF动画，加载raw资源中的GIF
	 * 
	 * @param resId
	 */
	public void setGif(int resId) {
		try {
			// Order matters: stop and dispose the old engine, size a bitmap, decode, lower the
			// rate, resize the bitmap to the new GIF, then start the timer.
			stopGif();
			clearGif();
			loadGifFromStream(getResources().openRawResource(resId));
			loadGifSpeed();
			clearGif();
			startGif();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置GIF动画，加载GIF数据到内存
	 * 
	 * @param in
	 */
	public void setGif(InputStream in) {
		try {
			stopGif();
			clearGif();
			loadGifFromStream(in);
			loadGifSpeed();
			clearGif();
			startGif();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直接设置GifEngine对象实例作为GIF帧
	 * 
	 * @param gif
	 */
	public void setGif(GifEngine gif) {
		// Same sequence with an already decoded engine, which stopGif will later dispose.
		stopGif();
		clearGif();
		mGif = gif;
		loadGifSpeed();
		clearGif();
		startGif();
	}

	/**
	 * GIF 帧切换速度
	 * 
	 * @param sp
	 */
	public void setGifSpeed(int sp) {
		// Takes effect at the next startGif. setGif calls stopGif first, which resets the rate to
		// 12 if a timer existed.
		mSpeed = sp;
		mIsSetSpeed = true;
	}

	/**
	 * 停止播放GIF，并销毁各类资源
	 */
	public void stopGif() {
		if (mGifTimer != null) {
			// Pending ticks are removed so no frame is drawn after stopping.
			mGifMsgHandler.removeMessages(1);
			mGifTimer.cancel();
			mSpeed = 12;
		}
		if (mGif != null) {
			mGif.dispose();
			mGif = null;
		}
	}
}
