package com.ixrilix.android.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import renn.miniram.friendlay.ycm.android.ads.base.AdEntity;
import renn.miniram.friendlay.ycm.android.ads.base.RunContent;
import renn.miniram.friendlay.ycm.android.ads.controller.AdBaseController;

/**
 * Base of the SDK's ad controllers, under the names they use. The work (init and ad requests,
 * material download, tracks, resending) is the ycm copy's AdBaseController, run by an engine that
 * hands each answer to the controller's messageHandler.
 */
public abstract class AdBase {
	/** The landing page shown (set by AdBrowserView). */
	public static Activity webActivity;
	public static Activity openedActivity;

	Context context;
	AdEntity config;
	String downloadTrack;
	long displayTime;
	String clickPosition = "";
	String clickDuration = "";
	Task lifecycleListener;
	Handler messageHandler;
	/* the full-screen controller's names of the request task, handler, click time and show time */
	Task adConfig;
	Handler adHandler;
	String clickDelay = "";
	long showTime;
	boolean hidden;
	boolean expanded;
	boolean browserOpen;
	boolean dialogOpen;
	boolean visibilityPending;
	int screenWidth;
	int screenHeight;
	int screenScale;
	/** The request size as the full-screen controller hands it on: orientation, width, height. */
	int networkType;
	int failCount;
	int rotateCount;
	final Refresher refresher = new Refresher();
	private final Engine engine;

	public AdBase(Context context, String placement) {
		this.context = context;
		engine = new Engine(this, context, placement);
	}

	/** The request task of a controller: the engine's thread runs it. */
	abstract static class Task implements RunContent {
		final AdBase owner;

		Task(AdBase owner) {
			this.owner = owner;
		}
	}

	/** Runs the request task again after the refresh time. */
	final class Refresher {
		void refresh() {
			engine.post();
		}
	}

	static void registerLifecycleListener(Task task) {
		task.owner.engine.setTask(task);
	}

	static void setAdConfig(Task task) {
		registerLifecycleListener(task);
	}

	public void start() {
		engine.start();
	}

	public void stop() {
		engine.stop();
	}

	public void show() {
		start();
	}

	public void stopVideo() {
		stop();
	}

	boolean isRunning() {
		return engine.running();
	}

	void request() {
		engine.requestAd();
	}

	void requestAgainAfter(int seconds) {
		engine.postAfter(seconds);
	}

	/** Sends the track of this event code (with the click position and time). */
	void handleActionEvent(int type) {
		engine.track(type);
	}

	void sendMessage(Integer type) {
		handleActionEvent(type.intValue());
	}

	void addBookmark(String url) {
		engine.bookmark(url);
	}

	/** TrackHandlerThread's step: the engine sends the SDK's and the third parties' tracks. */
	void sendTrack(int type) {
		engine.track(type);
	}

	void onTrackSent(int type) {
	}

	/** The ad page's share screen opened and its script ready: nothing to do for this SDK. */
	void bindActivity(Activity activity, int type) {
	}

	void unbindActivity(int type) {
	}

	void activityCreated(Activity activity, int type) {
		bindActivity(activity, type);
	}

	void activityDestroyed(int type) {
		unbindActivity(type);
	}

	private static final class Engine extends AdBaseController {
		Engine(final AdBase owner, Context context, String placement) {
			super(context, placement);
			mConHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					owner.config = mData;
					owner.downloadTrack = mDownloadTrack;
					// the request size as ItstAd hands it on: orientation, width, height
					owner.screenWidth = requestScreenOrientation;
					owner.screenHeight = requestScreenWidth;
					owner.screenScale = requestScreenHeight;
					owner.networkType = requestScreenOrientation;
					owner.failCount = requestScreenWidth;
					owner.rotateCount = requestScreenHeight;
					Handler handler = owner.messageHandler != null ? owner.messageHandler : owner.adHandler;
					if (handler != null) {
						handler.dispatchMessage(msg);
					}
				}
			};
			this.owner = owner;
		}

		private final AdBase owner;

		void setTask(Task task) {
			mRunContent = task;
			mRunThread.setRunContent(task);
		}

		boolean running() {
			return isRun;
		}

		void post() {
			mRunThread.postRunable();
		}

		/** Runs the task again after the refresh time (seconds > 0) or the server's. */
		void postAfter(int seconds) {
			if (seconds > 0) {
				refreshTime = seconds;
			}
			mRunThread.postRunable(refreshTime);
		}

		void requestAd() {
			request();
		}

		void track(int type) {
			pst = owner.clickPosition;
			dts = owner.clickDuration.length() > 0 ? owner.clickDuration : owner.clickDelay;
			beginShowTime = owner.displayTime > 0 ? owner.displayTime : owner.showTime;
			SendTrack(type);
		}

		void bookmark(String url) {
			addbaseBookmark(url);
		}
	}
}
