/*
 * One frame of an animated ad: a bitmap with its drawing offsets and a delay. The only constructor
 * sets delay, so the 100 initializer is always replaced by the caller's value.
 */
package renn.miniram.friendlay.ycm.android.ads.base;

import android.graphics.Bitmap;

public class AdBitmap {
	private Bitmap mBitmap;
	private int offsetX;
	private int offsetY;
	private int delay = 100;

	public AdBitmap(Bitmap bitmap, int offsetX, int offsetY, int delay) {
		this.mBitmap = bitmap;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.delay = delay;
	}

	@Override
	public AdBitmap clone() {
		// Copies the pixels into a new mutable bitmap, so edits to the clone leave this frame's
		// bitmap untouched; a null bitmap throws here.
		return new AdBitmap(mBitmap.copy(mBitmap.getConfig(), true), offsetX, offsetY, delay);
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/***
	 * 获取动画间隔默认100
	 * @return
	 */
	public int getDelay() {
		return delay;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}
}
