package renn.miniram.friendlay;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import friendlay.adserver.MediationAdServer;
import renn.miniram.friendlay.itl.FriendlayInterstitial;
import renn.miniram.friendlay.menu.DialogCandySend;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.splash.FriendlaySplash;
import renn.miniram.friendlay.video.FriendlayLayout;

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

	/** Connects the device to Wi-Fi, named as a device names it (the ad code sends the network's name). */
	public static void onWifi(Context context) {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
	}

	/** Starts the ad stand-in at the address the ad code asks (friendlay.server), and an activity on Wi-Fi to show ads in. */
	public static Activity adActivity(MediationAdServer server) throws IOException {
		server.start(0);
		System.setProperty("friendlay.server", server.baseUrl());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		onWifi(activity);
		return activity;
	}

	/** Clears the mediation's process-wide caches and splash listener, and stops the ad stand-in. */
	public static void stopAds(MediationAdServer server) {
		FriendlayLayout.clear();
		FriendlayInterstitial.clear();
		FriendlaySplash.clear();
		FriendlaySplash.splashListener = null;
		System.clearProperty("friendlay.server");
		server.stop();
	}

	/** Runs the main looper in 100 ms steps until the condition holds; fails after the given seconds. */
	public static void waitUntil(String what, int seconds, BooleanSupplier condition) {
		runLooper(what, seconds, 100, condition);
	}

	/**
	 * Runs only what is due on the main looper, its clock held, until the condition holds; fails
	 * after 20 s. For the ad code, whose own timers (time-outs, rotation) must not fire meanwhile.
	 */
	public static void await(BooleanSupplier condition) {
		runLooper("the condition", 20, 0, condition);
	}

	private static void runLooper(String what, int seconds, long stepMillis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(stepMillis, TimeUnit.MILLISECONDS);
		}
	}

	/** Runs one server call the way the app does and returns it once answered. */
	public static <T extends AbstractResource> T call(T resource) {
		List<Boolean> done = new ArrayList<>();
		resource.request(data -> done.add(data.isSuccessed()));
		waitUntil(resource.getName(), 25, () -> !done.isEmpty());
		assertTrue(resource.getName() + " failed: " + resource.getErrorMsg(), done.get(0));
		return resource;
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

	/** The controller of a screen that launch() started. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> controller(T activity) {
		for (ActivityController<?> c : launched) {
			if (c.get() == activity) return (ActivityController<T>) c;
		}
		throw new AssertionError(activity + " was not started by launch()");
	}

	/**
	 * The dialog shown last, if it is still showing. The request popup that the start may open over the
	 * home page (DialogCandySend) is passed over: it comes at a time of its own, and its test looks for it.
	 */
	public static Dialog shownDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (!(shown.get(i) instanceof DialogCandySend)) return shown.get(i).isShowing() ? shown.get(i) : null;
		}
		return null;
	}

	/** Whether a dialog is showing whose visible text holds the given text. */
	public static boolean dialogSays(String text) {
		Dialog d = shownDialog();
		return d != null && text(d.getWindow().getDecorView()).contains(text);
	}

	/** The text of the activity's text view of the id; "" where it has none. */
	public static String text(Activity activity, int id) {
		View v = activity.findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	/** Waits until the activity's text view of the id shows the expected text. */
	public static void waitForText(Activity activity, int id, String expected) {
		waitUntil(expected, 15, () -> text(activity, id).equals(expected));
	}

	/** The first view of the type in the tree (depth first) that passes the test, or null. */
	public static <T extends View> T find(View v, Class<T> type, Predicate<T> test) {
		if (type.isInstance(v) && test.test(type.cast(v))) return type.cast(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T found = find(g.getChildAt(i), type, test);
				if (found != null) return found;
			}
		}
		return null;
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
