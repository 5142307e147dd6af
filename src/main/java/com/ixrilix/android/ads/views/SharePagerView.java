package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * The pages of share targets side by side; a horizontal fling turns the page.
 */
class SharePagerView extends ViewFlipper {
	private PointListener pointListener;
	private final GestureDetector detector;

	SharePagerView(Activity activity, List pages) {
		super(activity);
		for (Object page : pages) {
			addView((View) page);
		}
		detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				int page = getDisplayedChild() + (velocityX < 0 ? 1 : -1);
				if (page < 0 || page >= getChildCount()) {
					return false;
				}
				setDisplayedChild(page);
				if (pointListener != null) {
					pointListener.onPageSelected(page);
				}
				return true;
			}
		}, new Handler(Looper.getMainLooper()));
	}

	void setPointListener(PointListener listener) {
		pointListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		return true;
	}
}
