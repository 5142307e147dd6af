/*
 * Stand-in for the SlidingMenu UI library (com.slidingmenu.lib), which no registry serves: a small
 * working replacement written from this app's callers. The menu view lies behind the activity's
 * content, and the content slides to the right to uncover it.
 */
package com.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private static final int MARGIN_DP = 48;
	private static final int SLIDE_MILLIS = 250;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final int mTouchSlop;
	private final int mMarginWidth;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private float mFadeDegree;
	private boolean mShowing;
	private boolean mSlidingEnabled = true;
	private boolean mTracking, mDragging;
	private float mDownX, mDownY, mStartOffset;
	private ValueAnimator mAnimator;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
		setOffset(0);
	}

	/** The menu always lies on the left, the one mode this app uses. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchMode = touchMode;
	}

	/** When the menu is open, this much of the content stays in view at the right edge. */
	public void setBehindOffsetRes(int dimenRes) {
		mBehindOffset = getResources().getDimensionPixelSize(dimenRes);
		setOffset(mShowing ? openOffset() : 0);
	}

	/** How far the menu fades out as it closes: 0 never, 1 fully. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		setOffset(mAbove.getTranslationX());
	}

	/** Moves the activity's content view into this menu's content slot and puts this menu in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			mAbove.addView(child, child.getLayoutParams());
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, false));
	}

	public void setMenu(View menu) {
		mBehind.removeAllViews();
		mBehind.addView(menu);
	}

	public void toggle() {
		if (mShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		mShowing = true;
		slideTo(openOffset());
	}

	public void showContent() {
		mShowing = false;
		slideTo(0);
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	private int openOffset() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void setOffset(float offset) {
		mAbove.setTranslationX(offset);
		mBehind.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
		float open = openOffset() > 0 ? offset / openOffset() : 0;
		mBehind.setAlpha(1 - mFadeDegree * (1 - open));
	}

	private void slideTo(float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mAbove.getTranslationX(), target);
		mAnimator.setDuration(SLIDE_MILLIS);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setOffset(mShowing ? openOffset() : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			mDownX = ev.getX();
			mDownY = ev.getY();
			mStartOffset = mAbove.getTranslationX();
			mDragging = false;
			if (mShowing) {
				mTracking = mDownX >= mStartOffset;
			} else {
				mTracking = mTouchMode == TOUCHMODE_MARGIN && mDownX <= mMarginWidth;
			}
			// While the menu is open, the strip of content still in view belongs to the menu.
			return mTracking && mShowing;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			if (mTracking && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled || !mTracking) {
			return false;
		}
		float dx = ev.getX() - mDownX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(dx) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				setOffset(Math.max(0, Math.min(openOffset(), mStartOffset + dx)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				if (mAbove.getTranslationX() > openOffset() / 2f) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mShowing) {
				// A tap on the content in view closes the menu.
				showContent();
			}
			mTracking = false;
			mDragging = false;
			return true;
		default:
			return true;
		}
	}
}
