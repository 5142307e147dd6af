package renn.miniram.friendlay.menu;

import android.support.v4.app.Fragment;
import android.view.View;

import friendlay.server.FriendlayServer;

import org.robolectric.Robolectric;

import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.IntroActivity;
import renn.miniram.friendlay.LoginActivity;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.Login;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.GenderDialog;
import renn.miniram.friendlay.network.AbstractResource;

/** What the page tests share: a member signed in from the app's start, and the server calls another member makes. */
final class PagesSupport {
	private PagesSupport() {
	}

	private static FriendlayServer server;

	/** Starts the server replacement and points the app at it. */
	static void startServer() {
		server = FriendlayServer.start(0);
		System.setProperty("friendlay.server", server.baseUrl());
	}

	/** Closes the screens and stops the server. */
	static void stopServer() {
		AppDriver.closeAll();
		server.stop();
		for (String p : new String[] { "friendlay.server", "renn.uid", "renn.token" }) System.clearProperty(p);
	}

	/**
	 * Starts the app as member uid (new members pick female), follows it to the main screen and
	 * returns it. A member still signed in signs out first, and the screens close, as the app's
	 * logout does: the pages are shared instances that the next main screen takes over.
	 */
	static FriendLayMain signIn(String uid) {
		Common.logOutClear();
		AppDriver.closeAll();
		System.setProperty("renn.uid", uid);
		System.setProperty("renn.token", "token-" + uid);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		LoginActivity login = AppDriver.launch(AppDriver.nextStarted(intro, 15));
		login.findViewById(R.id.login_bt).performClick();
		AppDriver.waitUntil("the gender dialog", 15, () -> AppDriver.shownDialog() instanceof GenderDialog);
		AppDriver.shownDialog().findViewById(R.id.gen_f_bt).performClick();
		return AppDriver.launch(AppDriver.nextStarted(login, 15));
	}

	/** Signs a member in through the server only, the way the app does; returns its session key. */
	static String session(String uid) {
		return call(new Login(uid, "token-" + uid, null, "test")).session_key;
	}

	static String me() {
		return Config.getString("FB_ID");
	}

	static String mySession() {
		return Config.getString("session_key");
	}

	static <T extends AbstractResource> T call(T resource) {
		return FriendListTest.call(resource);
	}

	/** The fragment of the tag once its view is up. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T page(FriendLayMain main, String tag) {
		Fragment[] f = new Fragment[1];
		AppDriver.waitUntil("page " + tag, 10, () -> (f[0] = main.getSupportFragmentManager().findFragmentByTag(tag)) != null
				&& f[0].getView() != null);
		return (T) f[0];
	}

	static String text(View v) {
		return AppDriver.text(v);
	}
}
