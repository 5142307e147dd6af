package renn.miniram.friendlay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import friendlay.adserver.YcmAdServer;
import friendlay.server.FriendlayServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/**
 * The app's start: `mvn -q test-compile exec:java`. Starts the server replacement on this machine
 * with the ad servers' stand-in behind the same address, points the app at it (friendlay.server) and gives the sign-in stand-in a member (renn.uid and
 * renn.token, unless given with -D), then runs IntroActivity under Robolectric, follows the
 * activities it starts and prints each screen's visible text.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		FriendlayServer server = FriendlayServer.start(0);
		new YcmAdServer().startOn(server);
		System.setProperty("friendlay.server", server.baseUrl());
		if (System.getProperty("renn.uid") == null) {
			System.setProperty("renn.uid", "1001");
			System.setProperty("renn.token", "token-1001");
		}
		Result r = JUnitCore.runClasses(Start.class);
		r.getFailures().forEach(f -> System.err.println(f.getTrace()));
		server.stop();
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		Activity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
		for (int i = 0; i < 3 && activity != null; i++) {
			Intent next = null;
			try {
				next = AppDriver.nextStarted(activity, 15);
			} catch (AssertionError stays) {
				// the screen stays: show it as it is
			}
			System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
			System.out.print(AppDriver.text(activity.getWindow().getDecorView()));
			Dialog dialog = AppDriver.shownDialog();
			if (dialog != null) {
				System.out.println("--- dialog ---");
				System.out.print(AppDriver.text(dialog.getWindow().getDecorView()));
			}
			activity = next == null ? null : AppDriver.launch(next);
		}
	}
}
