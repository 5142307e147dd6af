package com.ixrilix.android.ads.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown that can be paused and resumed; each tick also tells how much of the time has
 * passed, in percent.
 */
public abstract class AdController {
	private final long millisInFuture;
	private final long countDownInterval;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long remaining;
	private long stopAt;
	private boolean running;

	private final Runnable tick = new Runnable() {
		public void run() {
			if (!running) {
				return;
			}
			remaining = stopAt - SystemClock.elapsedRealtime();
			if (remaining <= 0) {
				running = false;
				remaining = 0;
				onFinish();
				return;
			}
			onTick(remaining, (int) ((millisInFuture - remaining) * 100 / millisInFuture));
			handler.postDelayed(this, Math.min(countDownInterval, remaining));
		}
	};

	public AdController(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
		this.remaining = millisInFuture;
	}

	public abstract void onTick(long millisUntilFinished, int percent);

	public abstract void onFinish();

	public final synchronized void start() {
		remaining = millisInFuture;
		resume();
	}

	public final synchronized void cancel() {
		running = false;
		handler.removeCallbacks(tick);
	}

	public final synchronized void pause() {
		if (running) {
			cancel();
			remaining = stopAt - SystemClock.elapsedRealtime();
		}
	}

	public final synchronized void resume() {
		if (!running) {
			running = true;
			stopAt = SystemClock.elapsedRealtime() + remaining;
			handler.post(tick);
		}
	}
}
