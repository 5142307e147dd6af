/*
 * A banner container that loads its configuration in the background and then rotates ad views
 * inside itself. Each constructor resets the same fields and goes through initAd, which stores
 * weak references to the activity and to itself and schedules a LayoutInitializer. When the
 * configuration arrives, isReadyLoadAd sets getInfoFinished. refreshAdState then lets the core
 * rotate only while window focus, window visibility, view visibility and that flag are all true.
 * addSubView swaps the shown ad with an optional transition and can overlay a close button, which
 * onInterceptTouchEvent hit-tests on touch down.
 */
package renn.miniram.friendlay.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import renn.miniram.friendlay.adapter.AdapterFactory;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.controller.listener.FriendlayListener;
import renn.miniram.friendlay.controller.service.CountService;
import renn.miniram.friendlay.controller.service.UpdateService;
import renn.miniram.friendlay.flip.FlipAnimation;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Extra;
import renn.miniram.friendlay.util.CrashHandler;
import renn.miniram.friendlay.util.FriendlayLayoutPosition;
import renn.miniram.friendlay.util.FriendlayUtil;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.NetworkJudge;
import renn.miniram.friendlay.util.RepeatCheck;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

public class FriendlayLayout extends RelativeLayout implements
		FriendlayConfigInterface {

	BitmapDrawable closeButtonBackground;
	/**
	 * Mirrors the view's own visibility; setVisibility keeps it current so refreshAdState can
	 * pause the rotation when the view is hidden.
	 */
	private boolean adViewVisibleFlag;
	Button closeButton;
	/**
	 * Gates the close-button hit test in onInterceptTouchEvent; setCloseButtonVisibility keeps it
	 * equal to whether the button is visible.
	 */
	private boolean closeButtonEnabled = true;
	RelativeLayout closeContainer;
	private RelativeLayout.LayoutParams closeContainerParams;
	RelativeLayout.LayoutParams closeButtonParams;
	private boolean adEnabled = true;
	public FriendlayConfigCenter configCenter;
	public WeakReference<Activity> activityReference;
	public WeakReference superViewReference;
	public WeakReference<FriendlayLayout> adsMogoLayoutReference;
	FriendlayCore core;
	public boolean downloadIsShowDialog = false;
	public final Handler handler;
	/**
	 * Set while a flip animation runs on the whole container.
	 */
	boolean animating;
	FriendlayListener listener;
	public final ScheduledTaskExecutor scheduler;
	public boolean isOtherSizes = true;
	private boolean windowFocusFlag;
	private boolean windowVisibilityFlag;
	private boolean getInfoFinished;
	/**
	 * Static, so DataLoader is scheduled by the first layout in the process that finishes loading
	 * its configuration, and never again.
	 */
	private static boolean firstGetInfo = true;
	/**
	 * Static switch read by initAd and setAllADEnable, so it applies to every layout created
	 * later.
	 */
	private static boolean allAdEnabled = true;
	Timer timer;
	private String urlTemplate;
	ViewGroup subView;

	/**
	 * Uses an expire time of 3 through startAd.
	 */
	public FriendlayLayout(Activity activity, String keyAdsMogo) {
		super(activity);
		this.windowVisibilityFlag = false;
		this.windowFocusFlag = true;
		this.adViewVisibleFlag = true;
		this.getInfoFinished = false;
		this.handler = new Handler();
		this.scheduler = new ScheduledTaskExecutor();
		this.closeButton = null;
		this.closeButtonParams = null;
		this.closeContainer = null;
		this.closeContainerParams = null;
		this.adEnabled = true;
		this.downloadIsShowDialog = false;
		this.isOtherSizes = true;
		this.closeButtonEnabled = true;
		this.urlTemplate = "http://www.%s.com";

		this.subView = null;
		this.animating = false;
		startAd(activity, keyAdsMogo, 2, false, 3);
	}

	public FriendlayLayout(Activity activity, String keyAdsMogo, int configExpire) {
		super(activity);
		this.windowVisibilityFlag = false;
		this.windowFocusFlag = true;
		this.adViewVisibleFlag = true;
		this.getInfoFinished = false;
		this.handler = new Handler();
		this.scheduler = new ScheduledTaskExecutor();
		this.closeButton = null;
		this.closeButtonParams = null;
		this.closeContainer = null;
		this.closeContainerParams = null;
		this.adEnabled = true;
		this.downloadIsShowDialog = false;
		this.isOtherSizes = true;
		this.closeButtonEnabled = true;
		this.urlTemplate = "http://www.%s.com";

		this.subView = null;
		this.animating = false;
		startAd(activity, keyAdsMogo, 2, false, configExpire);
	}

	/**
	 * Unlike the other constructors, this one calls initAd directly with adtype 16 and the given
	 * size, and passes isTest as the valid argument.
	 */
	public FriendlayLayout(Activity activity, String keyAdsMogo, int width,
			int height, boolean isTest) {
		super(activity);
		this.windowVisibilityFlag = false;
		this.windowFocusFlag = true;
		this.adViewVisibleFlag = true;
		this.getInfoFinished = false;
		this.handler = new Handler();
		this.scheduler = new ScheduledTaskExecutor();
		this.closeButton = null;
		this.closeButtonParams = null;
		this.closeContainer = null;
		this.closeContainerParams = null;
		this.adEnabled = true;
		this.downloadIsShowDialog = false;
		this.isOtherSizes = true;
		this.closeButtonEnabled = true;
		this.urlTemplate = "http://www.%s.com";

		this.subView = null;
		this.animating = false;
		initAd(activity, keyAdsMogo, 16, false, width, height, isTest, 0);
	}

	public FriendlayLayout(Activity activity, String keyAdsMogo,
			FriendlayLayoutPosition layoutPosition, int expireTime) {
		super(activity);
		this.windowVisibilityFlag = false;
		this.windowFocusFlag = true;
		this.adViewVisibleFlag = true;
		this.getInfoFinished = false;
		this.handler = new Handler();
		this.scheduler = new ScheduledTaskExecutor();
		this.closeButton = null;
		this.closeButtonParams = null;
		this.closeContainer = null;
		this.closeContainerParams = null;
		this.adEnabled = true;
		this.downloadIsShowDialog = false;
		this.isOtherSizes = true;
		this.closeButtonEnabled = true;
		this.urlTemplate = "http://www.%s.com";
		this.subView = null;
		this.animating = false;
		startAd(activity, keyAdsMogo, 2, false, expireTime);

		// startAd has already filled activityReference, so this branch normally finds the activity
		// unless it has been collected.
		Activity hostActivity = null;
		if (activityReference != null) {
			hostActivity = (Activity) activityReference.get();
		}
		if (hostActivity == null) {
			L.d("AdsMOGO SDK",
					"addContentView failure error: activity is null");
		} else {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			// A position matching none of the branches keeps the default gravity of the new
			// FrameLayout params.
			if (layoutPosition == FriendlayLayoutPosition.LEFT_TOP) {
				params.gravity = Gravity.LEFT | Gravity.TOP;
			} else if (layoutPosition == FriendlayLayoutPosition.CENTER_TOP) {
				params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			} else if (layoutPosition == FriendlayLayoutPosition.RIGHT_TOP) {
				params.gravity = Gravity.TOP | Gravity.RIGHT;
			} else if (layoutPosition == FriendlayLayoutPosition.LEFT_MIDDLE) {
				params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			} else if (layoutPosition == FriendlayLayoutPosition.CENTER_MIDDLE) {
				params.gravity = Gravity.CENTER;
			} else if (layoutPosition == FriendlayLayoutPosition.RIGHT_MIDDLE) {
				params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			} else if (layoutPosition == FriendlayLayoutPosition.LEFT_BOTTOM) {
				params.gravity = Gravity.LEFT | Gravity.BOTTOM;
			} else if (layoutPosition == FriendlayLayoutPosition.CENTER_BOTTOM) {
				params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			} else if (layoutPosition == FriendlayLayoutPosition.RIGHT_BOTTOM) {
				params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			}
			hostActivity.addContentView(this, params);
		}
	}

	public FriendlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.windowVisibilityFlag = false;
		this.windowFocusFlag = true;
		this.adViewVisibleFlag = true;
		this.getInfoFinished = false;
		this.handler = new Handler();
		this.scheduler = new ScheduledTaskExecutor();
		this.closeButton = null;
		this.closeButtonParams = null;
		this.closeContainer = null;
		this.closeContainerParams = null;
		this.adEnabled = true;
		this.downloadIsShowDialog = false;
		this.isOtherSizes = true;
		this.closeButtonEnabled = true;
		this.urlTemplate = "http://www.%s.com";

		this.subView = null;
		this.animating = false;
		// The appid attribute may name a string resource or hold a literal. A resource id of 0
		// means the attribute is not a resource, so its raw value is read instead.
		int appid = attrs.getAttributeResourceValue(
				String.format(this.urlTemplate, "adsmogo"), "appid", 0);
		String resName;
		if (appid == 0)
			resName = attrs.getAttributeValue(
					String.format(this.urlTemplate, "adsmogo"), "appid");
		else {
			resName = getResources().getString(appid);
		}
		int adsize = 0;
		if (TextUtils.isEmpty(resName)) {
			L.e("AdsMOGO SDK",
					"You forget input appId for xml type!!");
		}
		String adSize;
		int adsizeid = attrs.getAttributeResourceValue(
				String.format(this.urlTemplate, "adsmogo"), "adsize", 0);
		if (adsizeid == 0)
			adSize = attrs.getAttributeValue(
					String.format(this.urlTemplate, "adsmogo"), "adsize");
		else {
			adSize = getResources().getString(adsizeid);
		}
		// A missing or unrecognised adsize name falls back to 3, the same value as the
		// automatic-screen name.
		if (!TextUtils.isEmpty(adSize))
			if (adSize.equals("AdsMoGoBanner"))
				adsize = 0;
			else if (adSize.equals("AdsMoGoMediumBanner"))
				adsize = 1;
			else if (adSize.equals("AdsMoGoLargerBanner"))
				adsize = 2;
			else if (adSize.equals("FriendlayAutomaticScreen"))
				adsize = 3;
			else
				adsize = 3;
		else {
			adsize = 3;
		}
		try {
			// The cast fails when the inflating context is not an Activity; that failure is logged
			// and no ad is started.
			startAd((Activity) context, resName, 2, false, adsize);
		} catch (ClassCastException e) {
			L.e("AdsMOGO SDK",
					"Use inflater Must be in Activity", e);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "init error", e);
		}
	}

	private Animation createAnimation(ViewGroup vg, int type, boolean isHead) {
		return new AdapterFactory().createAnimation(type, vg,
				(Activity) this.activityReference.get(), isHead);
	}

	/**
	 * Whatever adtype and isTest are passed, initAd always receives adtype 2, isTest false, a 0x0
	 * size and valid true.
	 */
	private void startAd(Activity activity, String keyAdsMogo, int adtype,
			boolean isTest, int expireTime) {
		initAd(activity, keyAdsMogo, 2, false, 0, 0, true, expireTime);
	}

	private void initAd(Activity activity, String keyAdsMogo, int adtype,
			boolean isTest, int width, int height, boolean valid, int expireTime) {
		// setVisibility is overridden, so this also records the visibility flag and runs
		// refreshAdState while core is still null.
		if (allAdEnabled)
			setVisibility(View.VISIBLE);
		else {
			setVisibility(View.GONE);
		}

		L.d_developer("AdsMOGO SDK", "Welcome to use Mogo SDK 1.4.8"
				+ "\nYour appId is " + keyAdsMogo
				+ "\n adtype is " + adtype);
		L.d("AdsMOGO SDK", "Internal version number :322");

		this.adsMogoLayoutReference = new WeakReference(this);

		// superViewReference points at this layout itself, so addSubView adds and removes children
		// of this same view.
		this.superViewReference = new WeakReference(this);
		this.activityReference = new WeakReference(activity);


		// A zero delay runs LayoutInitializer on the scheduler right away instead of on the
		// calling thread.
		this.scheduler.scheduleOnce(new LayoutInitializer(this, this, activity,
				keyAdsMogo, adtype, isTest, width, height, valid, expireTime),
				0L, TimeUnit.SECONDS);

		Intent intent = new Intent(activity, UpdateService.class);
		Intent intentcount = new Intent(activity, CountService.class);
		// channel becomes "0" only when both UpdateService and CountService resolve through the
		// package manager, and "1" when either is missing.
		if ((activity.getPackageManager().resolveService(intent, 0) != null)
				&& (activity.getPackageManager()
						.resolveService(intentcount, 0) != null)) {
			FriendlayUtil.channel = "0";
			L.e("AdsMOGO SDK", "cpaService  is  configured");
		} else {
			FriendlayUtil.channel = "1";
			L.e("AdsMOGO SDK", "cpaService  is not configured");
		}
	}

	/**
	 * Cancelling first leaves at most one pending RefreshTask per layout; it fires after 820 ms.
	 */
	static void scheduleDelayedViewTask(FriendlayLayout layout, ViewGroup group) {
		layout.cancelTimer();
		layout.timer = new Timer();
		layout.timer.schedule(new RefreshTask(layout, group), 820L);
	}

	/**
	 * Always clears the flag and returns false, whatever value is passed.
	 */
	static boolean clearAnimating(FriendlayLayout layout, boolean animating) {
		layout.animating = false;
		return false;
	}

	static void checkInstalledApps(FriendlayLayout layout) {
		Context context = (Context) layout.activityReference.get();
		if (context != null) {
			RepeatCheck.getInstalledApps(context);
		}
	}

	/**
	 * Static: it empties the shared ad cache and resets helpers for every layout in the process,
	 * not just one.
	 */
	public static void clear() {
		L.d_developer("AdsMOGO SDK", "cache Is Cleaning");
		if ((FriendlayConfigCenter.adCache != null)
				&& (!FriendlayConfigCenter.adCache.isEmpty()))
			FriendlayConfigCenter.adCache.clear();
		CrashHandler.clearInstance();
		NetworkJudge.clearPending();
	}

	final void refreshAdState() {
		L.d("AdsMOGO SDK", "FriendlayLayout changeAdviewState");
		L.d("AdsMOGO SDK", "windowFocusChangedFlag>"
				+ this.windowFocusFlag + "<windowVisibilityFlag>"
				+ this.windowVisibilityFlag + "<adViewVisibilityFlag>"
				+ this.adViewVisibleFlag + "<getInfoFinishFlag>"
				+ this.getInfoFinished + "<adsMogoCore>" + this.core);
		if (this.core != null) {
			L.d("AdsMOGO SDK", "FriendlayLayout isStop "
					+ this.core.isStopped);
		}
		// Any one of the four flags being false pauses rotation. Rotation starts only when all
		// four are true.
		if ((!this.windowFocusFlag) || (!this.windowVisibilityFlag)
				|| (!this.adViewVisibleFlag) || (!this.getInfoFinished)) {
			if (this.core != null)
				this.core.pauseRotate();
		} else if ((this.core == null)
				|| ((this.core != null) && (this.core.isStopped))) {
			this.handler.post(new RotateStarter(this));
		}
	}

	final void cancelTimer() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}

	public static boolean isAllADEnable() {
		return allAdEnabled;
	}

	public static void setAllADEnable(boolean isAllADEnable) {
		allAdEnabled = isAllADEnable;
	}

	public final void refreshBanner() {
		L.d("AdsMOGO SDK", "banner thirtyMinutesRefresh");
		// The configuration reload runs on the scheduler thread through ConfigRefresher.
		this.scheduler.scheduleOnce(new ConfigRefresher(this), 0L,
				TimeUnit.SECONDS);
	}

	/**
	 * Replaces oldView with newView inside this layout, applies the configured transition,
	 * optionally adds a close button, and finally starts a CoreRefreshThread for the new view.
	 * oldView may be null, for example for the first ad.
	 */
	public final void addSubView(ViewGroup oldView, ViewGroup newView,
			int adType, int width, int height) {
		RelativeLayout vg = (RelativeLayout) this.superViewReference.get();

		if (vg != null) {
			int fromTransition = 0;
			boolean isBack = false;
			// Walking from the last child down keeps the indices still to be visited valid while
			// children are removed. Only newView and oldView survive.
			for (int i = vg.getChildCount() - 1; i >= 0; --i) {
				View v = vg.getChildAt(i);
				if (newView == v)
					isBack = true;
				else if ((oldView == null) || (oldView != v)) {
					vg.removeView(v);
				}
			}

			// vg is this layout, because superViewReference refers to itself, so the cast holds.
			FriendlayLayout outer = (FriendlayLayout) vg;
			fromTransition = outer.configCenter.adsMogoConfigDataList
					.getCurConfigData().getExtra().transition;

			// 8 picks a random transition, skipping 8 itself
			if (fromTransition == 8) {
				// Draws a value from 1 to 9 and then shifts 8 to 9 and 9 to 10, so the result is
				// one of 1 to 7, 9 or 10.
				fromTransition = Math.abs(new Random().nextInt()) % 9 + 1;
				if (fromTransition > 7) {
					++fromTransition;
				}
			}

			// type 35 following itself is shown without a transition
			if ((this.core != null)
					&& (this.core.removeCurrentType() == adType)
					&& (adType == 35)) {
				fromTransition = 0;
			}
			// With no transition, the old view is removed at once. Otherwise it stays so it can
			// animate out.
			if (fromTransition == 0) {
				removeView(oldView);
			}

			// isBack means newView is already a child, so it keeps its place and its current
			// params.
			if (!isBack) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						width, height);
				// Rule 13 with -1 is RelativeLayout CENTER_IN_PARENT set to true.
				params.addRule(13, -1);
				try {
					// addView throws when the child still has a parent, so newView is detached
					// from any previous container first.
					ViewParent newParent = newView.getParent();
					if (newParent != null) {
						ViewGroup nGroup = (ViewGroup) newParent;
						nGroup.removeView(newView);
					}
					vg.addView(newView, 0, params);
				} catch (Exception e) {
					L.e("AdsMOGO SDK",
							"adsmogolayout pushSubView err: " + e);
				}
			}

			if (fromTransition != 0) {
				// Transitions 1, 2, 9 and 10 animate the whole container as a FlipAnimation, and
				// FlipProgressListener receives oldView. The other transitions animate the old and
				// new views separately.
				if ((fromTransition == 9) || (fromTransition == 10)
						|| (fromTransition == 1) || (fromTransition == 2)) {
					Animation flipAnimation = outer.createAnimation(vg,
							fromTransition, true);
					vg.clearAnimation();
					((FlipAnimation) flipAnimation)
							.setListener(new FlipProgressListener(this, oldView));

					flipAnimation
							.setAnimationListener(new RotateAnimationListener(
									this, null));
					((FlipAnimation) flipAnimation).setFillAfter(true);
					animating = true;
					vg.startAnimation(flipAnimation);
				} else {
					// Only the new view's animation listener is given oldView, so removing the
					// outgoing ad is tied to the incoming animation.
					if (oldView != null) {
						Animation viewSwitch = outer.createAnimation(oldView,
								fromTransition, false);
						this.subView.clearAnimation();
						oldView.startAnimation(viewSwitch);
					}

					if (newView != null) {
						Animation viewSwitch = outer.createAnimation(newView,
								fromTransition, true);
						viewSwitch
								.setAnimationListener(new RotateAnimationListener(
										this, oldView));
						newView.clearAnimation();
						newView.startAnimation(viewSwitch);
					}
				}

			}

			L.d("AdsMOGO SDK", "Added subview");

			Extra extra = this.configCenter.adsMogoConfigDataList
					.getCurConfigData().getExtra();
			// The close button is added only when the current configuration has closeAdOn equal to
			// 1 and the ad type is 2 or 16.
			if (((extra.closeAdOn == 1) && (this.configCenter.getAdType() == 2))
					|| ((extra.closeAdOn == 1) && (this.configCenter
							.getAdType() == 16)))

				try {
					Activity activity = (Activity) this.activityReference
							.get();
					if ((activity != null)
							&& (this.closeButtonBackground != null)
							&& (newView != null) && (vg != null)) {
						boolean isContentSet = true;
						// Small or placeholder sizes fall back to the laid-out size and then to
						// the measured size. For example, a 320x50 request passes directly, while
						// 0x0 tries newView's actual dimensions.
						if ((width <= 100) || (height <= 20)) {
							width = newView.getWidth();
							height = newView.getHeight();

							if ((width <= 100) || (height <= 20)) {
								width = newView.getMeasuredWidth();
								height = newView.getMeasuredHeight();
							}
						}

						// A usable size gives a centred container of the same size. Otherwise
						// newView gets id 10001, and a full-width, wrap-height container is
						// aligned to its right edge (rule 7) and built as a SizeChangeLayout.
						if ((width > 100) && (height > 20)) {
							this.closeContainerParams = null;
							this.closeContainerParams = new RelativeLayout.LayoutParams(
									width, height);
							this.closeContainerParams.addRule(13, -1);
						} else {
							newView.setId(10001);
							this.closeContainerParams = null;
							this.closeContainerParams = new RelativeLayout.LayoutParams(
									-1, -2);
							this.closeContainerParams.addRule(13, -1);
							this.closeContainerParams.addRule(7, 10001);
							isContentSet = false;
						}

						if ((this.closeContainer != null)
								&& (this.closeButton != null)) {
							this.closeContainer.removeView(this.closeButton);
						}

						if (isContentSet) {
							this.closeContainer = null;
							this.closeContainer = new RelativeLayout(activity);
							// The params are built once and reused. Type 2 places the button at
							// the right edge (rule 11), centred vertically (rule 15), with a 10 px
							// right margin. Type 16 places it at the right edge with no margin,
							// bitmap-sized.
							if (this.closeButtonParams == null) {
								if (this.configCenter.getAdType() == 2) {
									Bitmap bt = this.closeButtonBackground
											.getBitmap();
									this.closeButtonParams = new RelativeLayout.LayoutParams(
											bt.getWidth() , bt.getHeight());
									this.closeButtonParams.addRule(11, -1);
									this.closeButtonParams.addRule(15);
									this.closeButtonParams.setMargins(0, 0, 10,
											0);
								} else if (this.configCenter.getAdType() == 16) {
									Bitmap bt = this.closeButtonBackground
											.getBitmap();
									this.closeButtonParams = new RelativeLayout.LayoutParams(
											bt.getWidth() , bt.getHeight());
									this.closeButtonParams.addRule(11, -1);
									this.closeButtonParams.setMargins(0, 0, 0,
											0);
								}

							}

							// The button is reused across ads. Clearing its old container detaches
							// it so it can be added to the new one.
							if (this.closeButton == null) {
								this.closeButton = null;
								this.closeButton = new Button(activity);
								this.closeButton
										.setBackgroundDrawable(this.closeButtonBackground);
							} else {
								ViewParent container = this.closeButton
										.getParent();
								if (container != null) {
									((RelativeLayout) container).removeAllViews();
								}
							}

							this.closeContainer.addView(this.closeButton,
									this.closeButtonParams);
						} else {
							this.closeContainer = null;
							this.closeContainer = new SizeChangeLayout(this,
									activity, newView, activity, vg);
						}

						vg.addView(this.closeContainer,
								this.closeContainerParams);
						// Makes the button visible and also re-enables its hit test in
						// onInterceptTouchEvent.
						setCloseButtonVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			// Recorded so the next swap knows which view is current.
			this.subView = newView;
			if ((this.core != null) && (newView != null)) {
				new CoreRefreshThread(this, newView).start();
			}
		}
	}

	@Override
	public void addMogoView(ViewGroup newView, RelativeLayout.LayoutParams params) {
		addView(newView, 0, params);
	}

	/**
	 * Maps the configured transitionResult: 3 becomes a random 0 or 1, 2 becomes 1, and any other
	 * value is returned unchanged.
	 */
	public final int getTransitionResult() {
		int result = this.configCenter.adsMogoConfigDataList.getCurConfigData()
				.getExtra().transitionResult;

		if (result == 3)
			result = Math.abs(new Random().nextInt()) % 2;
		else if (result == 2) {
			result = 1;
		}
		return result;
	}

	public final void notifyCloseDialog() {
		if (this.listener != null)
			this.listener.onCloseMogoDialog();
	}

	/**
	 * The core is destroyed and set to null, so a later refreshAdState with all flags true posts a
	 * fresh RotateStarter.
	 */
	public void clearThread() {
		L.d("AdsMOGO SDK", "Thread Is Cleaning");
		if (this.scheduler != null) {
			this.scheduler.shutdown();
			this.scheduler.shutdownNow();
		}
		if (this.core != null) {
			this.core.destroyAdapters();
			this.core.destroyRefresh();
			this.core = null;
		}
	}

	public final FriendlayListener getListener() {
		return this.listener;
	}

	@Override
	public WeakReference<Activity> getActivityReference() {
		return activityReference;
	}

	@Override
	public boolean getDownloadIsShowDialog() {
		return downloadIsShowDialog;
	}

	@Override
	public FriendlayConfigCenter getFriendlayConfigCenter() {
		return configCenter;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public boolean getIsOtherSizes() {
		return isOtherSizes;
	}

	@Override
	public ScheduledTaskExecutor getScheduler() {
		return scheduler;
	}

	public boolean isADEnable() {
		return this.adEnabled;
	}

	/**
	 * Returns false once the layout or the activity has been collected or the activity is
	 * finishing. Any exception during the checks also gives false.
	 */
	@Override
	public boolean isGetinfoRefresh() {
		try {
			if ((adsMogoLayoutReference == null)
					|| (adsMogoLayoutReference.get() == null)
					|| (activityReference == null)
					|| (activityReference.get() == null)
					|| (((Activity) activityReference.get()).isFinishing())) {
				return false;
			}
			return true;
		} catch (Exception e) {
			// treated as not refreshable
		}
		return false;
	}

	@Override
	public void isReadyLoadAd() {
		L.d_developer("AdsMOGO SDK", "getInfo finish");
		// The static flag makes the data load happen once per process. Every call still marks the
		// configuration as loaded and re-evaluates the rotation.
		if (firstGetInfo) {
			firstGetInfo = false;
			this.scheduler
					.scheduleOnce(new DataLoader(this, this), 0L,
							TimeUnit.SECONDS);
		}
		this.getInfoFinished = true;
		refreshAdState();
	}

	@Override
	public void isSplashNotGetInfo() {

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Action 0 is ACTION_DOWN; other actions go straight to the default handling.
		if (event.getAction() == 0) {
			WeakReference outerReference = null;
			if (this.adsMogoLayoutReference != null) {
				outerReference = this.adsMogoLayoutReference;
			}

			FriendlayLayout outer = null;
			Extra extra = null;
			try {
				if (outerReference != null) {
					outer = (FriendlayLayout) outerReference.get();
					if (outer != null)
						extra = outer.configCenter.adsMogoConfigDataList
								.getCurConfigData().getExtra();
				}
			} catch (Exception e) {
				extra = null;
			}
			if ((extra != null) && (outer != null)
					&& (extra.closeAdOn == 1) && (this.closeButtonEnabled)
					&& (this.closeButton != null)) {
				Rect outIn = new Rect();
				this.closeButton.getGlobalVisibleRect(outIn);

				Rect outHome = new Rect();
				outer.getGlobalVisibleRect(outHome);
				// Converts the button's screen rectangle into this layout's local coordinates to
				// match event.getX and getY. For example, a button at screen (300,50)-(340,90)
				// inside a layout whose origin is at (0,40) gives top 10, bottom 50, left 300,
				// right 340.
				float top = outIn.top - outHome.top;
				float bottom = outIn.bottom - outHome.top;
				float left = outIn.left - outHome.left;
				float right = outIn.right - outHome.left;
				float x = event.getX();
				float y = event.getY();

				// a touch on the close button hides the layout unless the listener handles it
				if ((y >= top) && (y <= bottom) && (x >= left) && (x <= right)) {
					boolean isDealed = false;
					if (this.listener != null) {
						isDealed = this.listener.onCloseAd();
					}
					if (!isDealed) {
						outer.setVisibility(View.GONE);
					}
					// Returns before handleClick, so a tap on the close button is not reported as
					// an ad click.
					return super.onInterceptTouchEvent(event);
				}
			}

			// Any other touch down counts as a click only while the core is running.
			if ((this.core != null) && (!this.core.isStopped))
				this.core.handleClick();
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		this.windowFocusFlag = hasFocus;
		refreshAdState();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// Only View.VISIBLE counts; both INVISIBLE and GONE pause the rotation.
		this.windowVisibilityFlag = (visibility == View.VISIBLE);
		refreshAdState();
	}

	public void setADEnable(boolean ENABLE) {
		this.adEnabled = ENABLE;
		if (this.adEnabled)
			setVisibility(View.VISIBLE);
		else
			setVisibility(View.GONE);
	}

	@Override
	public void setCloseButtonVisibility(final int visibility) {
		if (this.closeButton != null) {
			this.closeButton.setVisibility(visibility);
				// Without a button, neither the visibility nor closeButtonEnabled changes.
				if (visibility == View.VISIBLE)
					closeButtonEnabled = true;
				else
					closeButtonEnabled = false;
		}
	}

	public void setFriendlayListener(FriendlayListener listener) {
		this.listener = listener;
		// The core keeps any listener it already has; only a core without one receives the new
		// listener.
		if ((this.core != null) && (this.core.getListener() == null))
			this.core.setListener(listener);
	}

	@Override
	public void setVisibility(int visibility) {
		L.d("AdsMOGO SDK", "adsmogoLayout setVisibility"
				+ visibility);
		// The flag is updated and the rotation state re-checked before the base class applies the
		// visibility.
		this.clearAnimation();
		this.adViewVisibleFlag = (visibility == View.VISIBLE);
		refreshAdState();
		super.setVisibility(visibility);
	}

}
