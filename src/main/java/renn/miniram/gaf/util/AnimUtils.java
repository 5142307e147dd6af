/*
 * Static helpers that start translate, scale and fade animations on a view, each built as an
 * AnimationSet or a single Animation and started at once. Most entry points first set the view
 * VISIBLE or GONE and then call translate, scale, scaleOver, WorkerscaleClear or fade with fixed
 * start and end values, so the visibility change comes before the animation plays. Translation
 * offsets are fractions of the view's own size, and scaling pivots on its centre. A listener given
 * to setTransOnAnimListener is shared by every later translation until it is replaced.
 */
package renn.miniram.gaf.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import renn.miniram.gaf.base.LogUtils;
import renn.miniram.gaf.base.MainFrameInterface;

public class AnimUtils {
	/**
	 * Default length in milliseconds, used by some overloads without a duration; others hard-code
	 * 200, 250 or 300.
	 */
	public final static int DURATION = 300;
	static	MainFrameInterface mainListner;
	/**
	 * Attached to each TranslateAnimation that translate() builds; null until one is set.
	 */
	static Animation.AnimationListener mAnimListener;
	/**
	 * Set to true only by transLeftOut(View, boolean) and never reset in this class.
	 */
	public static boolean isGone = false;
	public static void topControllAnim(View leftBar, View rightView, View home) {
					if(leftBar != null){
						leftBar.getVisibility();
					}
					if(rightView != null){
						rightView.getVisibility();
					}
					if(home != null){
						home.getVisibility();
					}
				}
	/**
	 * Moves the view right from its place by 0.7 of its width over 300 ms, fading in when setAlpha
	 * is true.
	 */
	public static void transDefaultRightSlide(final View v, final boolean setAlpha) {
		v.setVisibility(View.VISIBLE);
		translate(v, 0.0f, 0.7f, 0.0f, 0.0f, 0.0f, 1.0f, AnimUtils.DURATION, setAlpha);
		
	}
	/**
	 * Slides in from one full width to the left over the default 300 ms.
	 */
	public static void transLeftBtnClickIn(final View v, final boolean setAlpha) {
		v.setVisibility(View.VISIBLE);
		translate(v, -1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, AnimUtils.DURATION, setAlpha);
	}
	/**
	 * x is the start offset in view widths; for example 0.5 starts half a width to the right and
	 * slides to rest in 200 ms.
	 */
	public static void transMenuLeftSlide(final View v, final float x, final boolean setAlpha) {
		v.setVisibility(View.VISIBLE);
		translate(v, x,   0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 200, setAlpha);
	}
	
	
	/**
	 * Starts 0.7 widths to the right and slides back over the given duration.
	 */
	public static void transDefaultLeftSlide(final View v, final float from_x, final int duration, final boolean setAlpha) {
		v.setVisibility(View.VISIBLE);
		translate(v, 0.7f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, duration, setAlpha);
	}
	
	
	/**
	 * Unlike the two-argument overload, which moves right away from the resting place, this one
	 * starts 0.7 widths to the left and slides back into place.
	 */
	public static void transDefaultRightSlide(final View v, final int duration, final boolean setAlpha) {
		v.setVisibility(View.VISIBLE);
		translate(v, -0.7f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, duration, setAlpha);
	}
	
	public static void transMenuRightSlide(final View view, final float fromXDelta, final boolean setAlpha) {
		view.setVisibility(View.VISIBLE);
		// Only an offset above 0.05 animates; smaller values just show the view. The offset is
		// negated, so 0.4 starts 0.4 widths to the left.
		if(fromXDelta > 0.05f)
			translate(view, -fromXDelta,   0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 200, setAlpha);
	}
	public static void transHelpRightSlide(final View view, final float fromXDelta, final boolean setAlpha) {
		view.setVisibility(View.VISIBLE);
		// The start is -(1 - fromXDelta); for 0.3 the view starts 0.7 widths to the left.
		translate(view, -(1f-fromXDelta),   0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 200, setAlpha);
	}
	public static void transHelpLeftSlide(final View view, final float fromXDelta, final boolean setAlpha) {
		view.setVisibility(View.VISIBLE);
		// The start is fromXDelta minus 0.2; for 0.5 the view starts 0.3 widths to the right.
		translate(view, fromXDelta-0.2f,   0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 200, setAlpha);
	}

	/**
	 * Drops in from one full height above, fading from 0 to 1 when setAlpha is true.
	 */
	public static void transTopIn(final View v, final boolean setAlpha, long duration) {
		v.setVisibility(View.VISIBLE);
		translate(v, 0, 0.0f, -1.0f, 0.0f, 0.0f, 1.0f, duration, setAlpha);
	}
	public static void transTopIn(final View v, final boolean setAlpha) {
		v.setVisibility(View.VISIBLE);
		translate(v, 0, 0.0f, -1.0f, 0.0f, 0.0f, 1.0f, AnimUtils.DURATION, setAlpha);
	}

	public static void transTopOut(final View v, final boolean setAlpha) {
		// Visibility is set GONE before the upward slide, with alpha going from 1 to 0, is
		// started.
		v.setVisibility(View.GONE);
		translate(v, 0, 0.0f, 0.0f, -1.0f, 1.0f, 0.0f, AnimUtils.DURATION, setAlpha);
	}
	public static void transTopOut(final View v, final boolean setAlpha, int duration) {
		v.setVisibility(View.GONE);
		translate(v, 0, 0.0f, 0.0f, -1.0f, 1.0f, 0.0f, duration, setAlpha);
	}

	/**
	 * Rises from one height below over 200 ms, not the 300 ms default.
	 */
	public static void transBottomIn(final View v, final boolean setAlpha) {
		v.setVisibility(View.VISIBLE);
		translate(v, 0, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 200, setAlpha);
	}
	public static void transBottomIn(final View v,final int duration, final boolean setAlpha) {
		v.setVisibility(View.VISIBLE);
		translate(v, 0, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, duration, setAlpha);
	}
	

	public static void transBottomOut(final View v, final boolean setAlpha) {
		v.setVisibility(View.GONE);
		translate(v, 0, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 200, setAlpha);
	}
	
	public static void transBottomOut(final View v, final int duration, final boolean setAlpha) {
		v.setVisibility(View.GONE);
		translate(v, 0, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, duration, setAlpha);
	}

	/**
	 * Slides in from one width to the left over 250 ms.
	 */
	public static void transLeftIn(final View v, final boolean setAlpha) {
		v.setVisibility(View.VISIBLE);
		translate(v, -1f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 250, setAlpha);
	}
	public static void transLeftIn(final View v, final int duration, final boolean setAlpha) {
		v.setVisibility(View.VISIBLE);
		translate(v, -1f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, duration, setAlpha);
	}

	public static void transLeftOut(final View v, final boolean setAlpha) {
		// Unlike the overload with a duration, this one leaves visibility unchanged and only
		// records isGone.
		isGone = true;
		translate(v, 0.0f, -1f, 0.0f, 0.0f, 1.0f, 0.0f, AnimUtils.DURATION, setAlpha);

	}
	public static void transLeftOut(final View v, final long duration, final boolean setAlpha) {
		v.setVisibility(View.GONE);
		translate(v, 0.0f, -1f, 0.0f, 0.0f, 1.0f, 0.0f, duration, setAlpha);

	}

	public static void transRightIn(final View v, final boolean setAlpha) {
		v.setVisibility(View.VISIBLE);
		translate(v, 1.0f, 0, 0.0f, 0.0f, 0.0f, 1.0f, 300, setAlpha);
	}
public static void transRightIn(final View v,final int duration,final boolean setAlpha) {
		v.setVisibility(View.VISIBLE);
		translate(v, 1.0f, 0, 0.0f, 0.0f, 3.0f,1.0f, duration, setAlpha);
	}
	public static void transRightOut(final View v, final boolean setAlpha) {
		// Only a VISIBLE view is hidden and animated; GONE or INVISIBLE views are left as they
		// are.
		if(v.getVisibility() == View.VISIBLE){
			v.setVisibility(View.GONE);
			translate(v, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 300, setAlpha);
		}
	}
	
	public static void transRightOut(final View v,final int duration, final boolean setAlpha) {
			v.setVisibility(View.GONE);
			// Always passes true for the fade, whatever setAlpha is.
			translate(v, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, duration, true);
	}
	
	public static void setTransOnAnimListener(Animation.AnimationListener listener){
		// Affects only translations started after this call, since translate() attaches the
		// listener when it builds each animation.
		mAnimListener=listener;
	}
	
	/**
	 * Builds one AnimationSet under a decelerate interpolator: a TranslateAnimation whose deltas
	 * are fractions of the view's size, plus, when setAlpha is true, an AlphaAnimation from
	 * alphaFrom to alphaTo. Example: transLeftIn passes -1 to 0 on X, so the view starts one width
	 * to its left and ends in place. alphaFrom and alphaTo are ignored when setAlpha is false.
	 */
	public static void translate(final View v, final float fromXDelta,
			final float toXDelta, final float fromYDelta, final float toYDelta,
			final float alphaFrom, final float alphaTo, final long duration,
			final boolean setAlpha) {
		Animation anim = null;
		// true makes every child use the set's interpolator.
		AnimationSet set = new AnimationSet(true);
        set.setInterpolator(AnimationUtils.loadInterpolator(v.getContext(), android.R.anim.decelerate_interpolator));
	
		anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				fromXDelta, Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
		anim.setDuration(duration);
		anim.setAnimationListener(mAnimListener);
		set.addAnimation(anim);
		// With setAlpha false, anim stays the translation, which keeps mAnimListener.
		if (setAlpha) {
			anim = new AlphaAnimation(alphaFrom, alphaTo);
			anim.setDuration(duration);
			set.addAnimation(anim);
		}
          
        v.startAnimation(set);
        // sets a listener on the fade only, when one was added to the set
        if (setAlpha)
        anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
       
	}
	
	/**
	 * Grows from nothing to full size around its centre while fading in, over 200 ms.
	 */
	public static void scaleIn(final View v) {
		v.setVisibility(View.VISIBLE);
		scale(v, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 200);

	}
	
	/**
	 * Overload choice: scaleIn(v, 0.5f, 300) binds here, because an int argument widens to long
	 * more specifically than to float; pass a float such as 0.5f to reach the alpha overload.
	 */
	public static void scaleIn(final View v, final float startScaleVal, final long duration) {
		v.setVisibility(View.VISIBLE);
		scale(v, startScaleVal, 1.0f, startScaleVal, 1.0f, 0.0f, 1.0f, duration);
	}
	/**
	 * The third value is used as the starting alpha, which rises to 1 over 200 ms.
	 */
	public static void scaleIn(final View v, final float startScaleVal, final float endAlpha) {
		v.setVisibility(View.VISIBLE);
		scale(v, startScaleVal, 1.0f, startScaleVal, 1.0f, endAlpha, 1.0f, 200);
	}
	public static void scaleIn(final View v, final float startScaleVal, final float endAlpha, final long duration) {
		v.setVisibility(View.VISIBLE);
		scale(v, startScaleVal, 1.0f, startScaleVal, 1.0f, endAlpha, 1.0f, duration);
	}

	public static void scaleOut(final View v) {
		v.setVisibility(View.GONE);
		scale(v, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 200);
	}
	
	public static void scaleOut(final View v, final int duration) {
		v.setVisibility(View.GONE);
		// Shrinks only to 0.8 while fading fully out, unlike scaleOut(View), which shrinks to 0.
		scale(v, 1.0f, 0.8f, 1.0f, 0.8f, 1.0f, 0.0f, duration);
	}
	
	public static void scaleOutWorker(final View v, final int duration) {
		v.setVisibility(View.GONE);
		// Shrinks to 0.7 with alpha held at 1, so there is no fade.
		WorkerscaleClear(v, 1.0f, 0.7f, 1.0f, 0.7f, 1.0f, 1.0f, duration);
	}
	
	public static void scaleIn2(final View v, final int duration) {
		v.setVisibility(View.VISIBLE);
		// Starts at half width and 0.7 height, with no fade.
		scale(v, 0.5f, 1.0f, 0.7f, 1.0f, 1.0f, 1.0f, duration);

	}
	public static void scaleIn(final View v, final int duration) {
		v.setVisibility(View.VISIBLE);
		// Starts at 0.9 scale, fully opaque; scaleIn(v, 300) with an int picks this overload.
		scale(v, 0.9f, 1.0f, 0.9f, 1.0f, 1.0f, 1.0f, duration);

	}
	public static void scaleIn3(final View v, final int duration, float startFloat) {
		v.setVisibility(View.VISIBLE);
		scale(v, startFloat, 1.0f, startFloat, 1.0f, 1.0f, 1.0f, duration);

	}
	public static void scaleIn4(final View v, final int duration) {
		v.setVisibility(View.VISIBLE);
		scale(v, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, duration);

	}
	public static void scaleInOver(final View v, final int duration) {
		// Goes through scaleOver's overshoot interpolator, so the view grows past full size before
		// settling; alpha stays at 1.
		v.setVisibility(View.VISIBLE);
		scaleOver(v, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, duration, null);

	}
	public static void scaleInOver2(final View v, final int duration, float startNum) {
		v.setVisibility(View.VISIBLE);
		scaleOver(v, startNum, 1.0f, startNum, 1.0f, 1.0f, 1.0f, duration, null);

	}
	/**
	 * The same start and end scale apply to both axes; the listener goes on the alpha child and
	 * may be null.
	 */
	public static void scaleInOver3(final View v, final int duration, float startNum, float endNum, float sAlpha, float eAlpha, Animation.AnimationListener listener) {
		v.setVisibility(View.VISIBLE);
		scaleOver(v, startNum, endNum, startNum, endNum, sAlpha, eAlpha, duration, listener);

	}


	/**
	 * Both children run for the same duration under one decelerate interpolator, and the scale
	 * pivots on the centre (0.5, 0.5 of the view's size). The end listener only writes a log line.
	 */
	public static void scale(final View v, final float fromX, final float toX,
			final float fromY, final float toY, final float fromAlpha,
			final float toAlpha, final long duration) {
		Animation anim = null;
		Animation alphaAnim = null;
		AnimationSet set = new AnimationSet(true);
        set.setInterpolator(AnimationUtils.loadInterpolator(v.getContext(), android.R.anim.decelerate_interpolator));
        anim = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(duration);
        set.addAnimation(anim);
		alphaAnim = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnim.setDuration(duration);
		set.addAnimation(alphaAnim);
        v.startAnimation(set);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				LogUtils.vv("CLEAR", "스케일 애니메이션 끝11");
				
				
			}
		});
		
	}
	/**
	 * Same as scale except for the overshoot interpolator and a caller-supplied listener on the
	 * alpha child.
	 */
	public static void scaleOver(final View v, final float fromX, final float toX,
			final float fromY, final float toY, final float fromAlpha,
			final float toAlpha, final long duration, Animation.AnimationListener listener) {
		Animation anim = null;
		Animation alphaAnim = null;
		AnimationSet set = new AnimationSet(true);
        set.setInterpolator(AnimationUtils.loadInterpolator(v.getContext(), android.R.anim.overshoot_interpolator));
        anim = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(duration);
        set.addAnimation(anim);
		alphaAnim = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnim.setDuration(duration);
		set.addAnimation(alphaAnim);
        v.startAnimation(set);
        alphaAnim.setAnimationListener(listener);
	}
	
	/**
	 * Same construction as scale, logging a different message when the alpha child ends.
	 */
	public static void WorkerscaleClear(final View v, final float fromX, final float toX,
			final float fromY, final float toY, final float fromAlpha,
			final float toAlpha, final long duration) {
		Animation anim = null;
		Animation alphaAnim = null;
		final AnimationSet set = new AnimationSet(true);
		
        set.setInterpolator(AnimationUtils.loadInterpolator(v.getContext(), android.R.anim.decelerate_interpolator));
        anim = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(duration);
        set.addAnimation(anim);
		alphaAnim = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnim.setDuration(duration);
		set.addAnimation(alphaAnim);
        v.startAnimation(set);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				LogUtils.vv("CLEAR", "스케일 애니메이션 끝222");
				
			}
		});
		
	}
	
	public static void fadeIn(final View v) {
		v.setVisibility(View.VISIBLE);
		fade(v, 0.0f, 1.0f, 300, null);
	}
	
	public static void fadeIn(final View v, int duration) {
		// Only a GONE view is made VISIBLE; an INVISIBLE one stays INVISIBLE while the fade runs.
		if(v.getVisibility() == View.GONE)
			v.setVisibility(View.VISIBLE);
		fade(v, 0.0f, 1.0f, duration, null);
	}

	public static void fadeOut(final View v) {
		v.setVisibility(View.GONE);
		fade(v, 1.0f, 0.0f, 300, null);
	}
	
	public static void fadeOut(final View v, int duration) {
		v.setVisibility(View.GONE);
		fade(v, 1.0f, 0.0f, duration, null);
	}
	
	public static void fadeOut(final View v, int duration, Animation.AnimationListener listener) {
		v.setVisibility(View.GONE);
		fade(v, 1.0f, 0.0f, duration, listener);
	}

	/**
	 * A single AlphaAnimation under a decelerate interpolator; a listener is attached after start,
	 * and only when it is non-null.
	 */
	public static void fade(final View v, final float fromAlpha, final float toAlpha, long duration, Animation.AnimationListener listener) {
		Animation anim = new AlphaAnimation(fromAlpha, toAlpha);
		anim.setInterpolator(AnimationUtils.loadInterpolator(v.getContext(), android.R.anim.decelerate_interpolator));
		anim.setDuration(duration);
		v.startAnimation(anim);
		if(listener!=null)
		anim.setAnimationListener(listener);
	}
	public static void setListener(MainFrameInterface listner) {
		mainListner=listner;
	}
}
