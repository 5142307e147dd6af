package renn.miniram.friendlay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app under Robolectric the way a person would wait for it: server calls run on worker
 * threads and post their results to the main looper, so the looper is run (and its clock moved on)
 * until the expected state holds.
 */
public final class AppDriver {
	private static final List<ActivityController<?>> launched = new ArrayList<>();

	private AppDriver() {
	}

	/**
	 * Destroys what launch() started. The app's pages are shared instances (newInstance), so a main
	 * screen left running by one test would keep them attached to it in the next.
	 */
	public static void closeAll() {
		for (ActivityController<?> c : launched) {
			// a screen of an earlier test belongs to an application that is gone
			if (!c.get().isDestroyed() && c.get().getApplication() == RuntimeEnvironment.getApplication()) {
				c.pause().stop().destroy();
			}
		}
		launched.clear();
	}

	/** Runs the main looper in 100 ms steps until the condition holds; fails after the given seconds. */
	public static void waitUntil(String what, int seconds, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
	}

	/** The next activity that the given one starts, once it has started it. */
	public static Intent nextStarted(Activity activity, int seconds) {
		Intent[] next = new Intent[1];
		waitUntil("an activity started by " + activity.getClass().getSimpleName(), seconds,
				() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
			launched.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The dialog shown last, if it is still showing. */
	public static Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The visible text of a view tree, one line a text view. */
	public static String text(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) sb.append(t).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}
}
