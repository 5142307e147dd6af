/*
 * Builds a splash ad session for the host app. The constructor finds the outermost activity and
 * sets a static storage flag. It then uses the scheduler to fill a FriendlayConfigCenter and start
 * a ConfigSource, with this object as the callback. When configuration arrives, isReadyLoadAd
 * sends the audience report the first time any instance gets there. It then hands control to a
 * FriendlaySplashCore, created once, which rotates through ad rations. The listener lives in a
 * static field, so it is shared by all instances and is passed to the core when the core is
 * created.
 */
package renn.miniram.friendlay.splash;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.CountryCodeHelper;
import renn.miniram.friendlay.controller.adsmogoconfigsource.ConfigSource;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.controller.audience.AudienceSender;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.FriendlayUtil;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.NetworkJudge;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

/**
 * 
 * 制作开屏广告对外接口
 * 
 */
public class FriendlaySplash implements FriendlayConfigInterface {

	/**
	 * 调度执行器
	 */
	final ScheduledTaskExecutor scheduler = new ScheduledTaskExecutor();

	/** activity实例 **/
	private WeakReference<Activity> activityRef;
	/**
	 * 主线程Handler
	 */
	protected final Handler handler = new Handler();
	/**
	 * Filled on the scheduler rather than in the constructor, so it stays null until the first
	 * scheduled task has run.
	 */
	protected FriendlayConfigCenter configCenter;

	/** 操作中心 */
	private FriendlaySplashCore core;

	/** 是否是第一次运行SDK */
	private static boolean firstRun = true;

	/**
	 * @param activity
	 *            页面activity
	 * @param width
	 *            准备显示该广告ViewGroup的宽度.
	 * @param height
	 *            准备显示该广告ViewGroup的高度.
	 */
	public FriendlaySplash(final Activity activity, final String appId,
			final ViewGroup view, final int width, final int height) {
		init(activity, appId, view, width, height);
	}

	/**
	 * 统一初始化
	 */
	private void init(final Activity activity, final String appId,
			final ViewGroup view, final int width, final int height) {
		// Walks up getParent() while the activity is a child, so an activity embedded in another
		// is replaced by the outermost one. Any exception falls back to the activity passed in.
		Activity mActivity = activity;
		try {
			while (mActivity.isChild()) {
				mActivity = mActivity.getParent();
			}
		} catch (Exception e) {
			mActivity = activity;
		}
		// 是否从sd卡广告标识
		if (!new File("/sdcard/adwo/entryad").exists()) {
			// The flag is static and depends only on whether a fixed file exists on external
			// storage, so the most recently constructed instance sets it for all code that reads
			// it.
			FriendlayUtil.isAdwoSplashSD = false;
		} else {
			FriendlayUtil.isAdwoSplashSD = true;
		}

		L.d_developer("AdsMOGO SDK", "Welcome to use "
				+ "MogoSplash SDK 1.4.8" + "\n" + "Your appId is "
				+ appId);
		// 系统版本标识
		L.d("AdsMOGO SDK", "Internal version number :322");

		// Only a weak reference is kept, so callers of getActivityReference must handle get()
		// returning null once the activity is gone.
		activityRef = new WeakReference(mActivity);

		final Activity rootActivity = mActivity;
		// The outer task fills the config center, computing country code and PNG size from the
		// activity off the calling thread. It then schedules ConfigSource as a separate task, so
		// loading starts only after every setter here has run.
		scheduler.scheduleOnce(new Runnable() {
			@Override
			public final void run() {
				configCenter = new FriendlayConfigCenter();
				configCenter.setWidth(width);
				configCenter.setHeight(height);
				configCenter.setAppid(appId);
				configCenter.setView(view);
				configCenter.setExpressMode(true);
				configCenter.setAdType(32);
				configCenter
						.setCountryCode(CountryCodeHelper
								.getCountryCode(rootActivity));
				// 获取屏幕密度
				configCenter.setPngSize(FriendlayScreenCalc
						.getPngSize(rootActivity));
				L.d_developer("AdsMOGO SDK", "getInfo start");
				scheduler.scheduleOnce(new Runnable() {

					@Override
					public void run() {
						new ConfigSource(FriendlaySplash.this).start();
					}
				}, 0L, TimeUnit.SECONDS);
			}
		}, 0L, TimeUnit.SECONDS);
	}

	@Override
	public boolean getIsOtherSizes() {
		return false;
	}

	/**
	 * 重写
	 */
	@Override
	public void isReadyLoadAd() {
		L.d_developer("AdsMOGO SDK", "getInfo finish");
		// firstRun is static, so the audience report goes out only on the first configuration
		// callback in the process, not once per instance.
		if (firstRun) {
			firstRun = false;
			scheduler.scheduleOnce(new Runnable() {

				@Override
				public void run() {
					new AudienceSender(FriendlaySplash.this).sendAudience();
				}
			}, 0L, TimeUnit.SECONDS);
		}
		// The core is built on the first call and reused afterwards. It captures whatever static
		// listener is set at that moment.
		if (core == null) {
			core = new FriendlaySplashCore(this, splashListener);
		}

		core.startRotate();
	}

	/**
	 * 清除线程
	 */
	public void clearThread() {
		L.d("AdsMOGO SDK", "Thread Is Cleaning");
		if (scheduler != null) {
			scheduler.shutdown();
			scheduler.shutdownNow();
		}
	}

	/**
	 * 监听广告回调
	 */
	public static FriendlaySplashListener splashListener = null;

	/**
	 * 设置开屏广告监听接口
	 */
	public void setFriendlaySplashListener(
			FriendlaySplashListener splashListener) {
		// Setting the static field affects every instance that later creates a core. An existing
		// core takes the new listener only if it has none yet.
		FriendlaySplash.splashListener = splashListener;

		if (this.core != null && this.core.getListener() == null) {
			this.core.setListener(splashListener);
		}
	}

	/**
	 * 清理缓存
	 */
	public static void clear() {
		L.d_developer("AdsMOGO SDK", "cache Is Cleaning");
		NetworkJudge.clearPending();
		// Static: clears process-wide state in NetworkJudge and the shared adapter list, nothing
		// held by an instance.
		FriendlayAdapter.mogoAdapterList.clear();
	}

	/**
	 * 获取activity实例
	 */
	@Override
	public WeakReference<Activity> getActivityReference() {
		return activityRef;
	}

	/**
	 * 返回配置中心
	 */
	@Override
	public FriendlayConfigCenter getFriendlayConfigCenter() {
		return configCenter;
	}

	/**
	 * The splash flow adds no views and shows no close button through this object, so both
	 * callbacks do nothing.
	 */
	@Override
	public void addMogoView(ViewGroup view, RelativeLayout.LayoutParams layoutParams) {

	}

	@Override
	public void setCloseButtonVisibility(int visibility) {
	}

	@Override
	public ScheduledTaskExecutor getScheduler() {
		return scheduler;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public boolean isGetinfoRefresh() {
		return false;
	}

	// @Description:开屏是否需要下载提示框
	@Override
	public boolean getDownloadIsShowDialog() {
		return false;
	}

	@Override
	public void isSplashNotGetInfo() {
		// Called when configuration could not be obtained. The listener only gets onSplashClose,
		// without an error callback.
		L.e("AdsMOGO SDK", "rom and service not configured");
		if (splashListener != null) {
			splashListener.onSplashClose();
		}
	}
}
