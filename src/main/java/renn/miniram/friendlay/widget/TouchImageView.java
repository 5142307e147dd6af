package renn.miniram.friendlay.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import renn.miniram.friendlay.PhotoShow;

/**
 * ImageView that fits its image to the view and lets the user zoom it, by pinching or by a
 * double tap, between 1 (fitted) and the maximum zoom, and pan it while zoomed in. The scale
 * listener hears the zoom after every change. The finish listener hears each gesture's end: a
 * drag reports how far the finger moved, a single tap reports (0, 0).
 */
public class TouchImageView extends ImageView {

	public interface OnFinishListener {
		public void onFinish(int x, int y);
	}

	private static final float DOUBLE_TAP_ZOOM = 2f;

	private final Matrix mMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private float mScale = 1f;
	private float mMaxZoom = 3f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private int mTouchSlop;
	private PhotoShow.PhotoScaleListener mScaleListener;
	private OnFinishListener mFinishListener;
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mScaled;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mScaled = true;
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float target = mScale > 1f ? 1f : Math.min(DOUBLE_TAP_ZOOM, mMaxZoom);
				zoomBy(target / mScale, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mFinishListener != null) {
					mFinishListener.onFinish(0, 0);
				}
				return true;
			}
		});
		fitImage();
	}

	public void setMaxZoom(float maxZoom) {
		mMaxZoom = maxZoom;
	}

	public void setOnScaleListener(PhotoShow.PhotoScaleListener listener) {
		mScaleListener = listener;
	}

	public void setFinish(OnFinishListener listener) {
		mFinishListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Shows the whole image centred in the view, unzoomed. */
	private void fitImage() {
		Drawable d = getDrawable();
		// ImageView's constructor may set the drawable before this class's fields exist.
		if (mScaleDetector == null || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		mMatrix.setScale(fit, fit);
		mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2f,
				(getHeight() - d.getIntrinsicHeight() * fit) / 2f);
		setImageMatrix(mMatrix);
		setScale(1f);
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float target = Math.max(1f, Math.min(mMaxZoom, mScale * factor));
		factor = target / mScale;
		mMatrix.postScale(factor, factor, focusX, focusY);
		keepInView();
		setScale(target);
	}

	private void setScale(float scale) {
		mScale = scale;
		if (mScaleListener != null) {
			mScaleListener.onCallScale(scale);
		}
	}

	/** Centres the image along a side where it is smaller than the view, else leaves no gap at the edges. */
	private void keepInView() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(mRect);
		mMatrix.postTranslate(shift(mRect.left, mRect.right, getWidth()), shift(mRect.top, mRect.bottom, getHeight()));
		setImageMatrix(mMatrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDownY = mLastY = event.getY();
			mScaled = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A pinch belongs to the image, not to a pager around it.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Panning goes on from the finger that stays down.
			int stay = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(stay);
			mLastY = event.getY(stay);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mScale > 1f && event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				keepInView();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			int dx = Math.round(event.getX() - mDownX);
			int dy = Math.round(event.getY() - mDownY);
			if (!mScaled && mFinishListener != null && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
				mFinishListener.onFinish(dx, dy);
			}
			break;
		}
		return true;
	}
}
