package renn.miniram.friendlay.menu;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import friendlay.server.FriendlayServer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.IntroActivity;
import renn.miniram.friendlay.LoginActivity;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.GenderDialog;
import renn.miniram.friendlay.network.AbstractResource;

/** What the page tests share: a member signed in from the app's start, and the server calls another member makes. */
final class PagesSupport {
	private PagesSupport() {
	}

	private static FriendlayServer server;
	private static ActivityController<FriendLayMain> mainScreen;

	/** Starts the server replacement and points the app at it. */
	static void startServer() {
		server = FriendlayServer.start(0);
		System.setProperty("friendlay.server", server.baseUrl());
	}

	/** Closes the main screen and stops the server. */
	static void stopServer() {
		closeMain();
		server.stop();
		for (String p : new String[] { "friendlay.server", "renn.uid", "renn.token" }) System.clearProperty(p);
	}

	/**
	 * Starts the app as member uid (new members pick female), follows it to the main screen and
	 * returns it. A member still signed in signs out first.
	 */
	static FriendLayMain signIn(String uid) {
		if (mainScreen != null) Common.logOutClear();
		closeMain();
		// a main screen that another test left open still holds the shared menu and home page
		for (Fragment shared : new Fragment[] { MenuListFragment.newInstance(), FacebookFriendList.fOne })
			if (shared != null && shared.isAdded())
				shared.getFragmentManager().beginTransaction().remove(shared).commitNowAllowingStateLoss();
		System.setProperty("renn.uid", uid);
		System.setProperty("renn.token", "token-" + uid);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		LoginActivity login = AppDriver.launch(AppDriver.nextStarted(intro, 15));
		login.findViewById(R.id.login_bt).performClick();
		AppDriver.waitUntil("the gender dialog", 15, () -> AppDriver.shownDialog() instanceof GenderDialog);
		AppDriver.shownDialog().findViewById(R.id.gen_f_bt).performClick();
		Intent main = AppDriver.nextStarted(login, 15);
		mainScreen = Robolectric.buildActivity(FriendLayMain.class, main).setup();
		return mainScreen.get();
	}

	/** Closes the main screen, so that its pages, which are shared instances, can join the next one. */
	static void closeMain() {
		if (mainScreen != null) mainScreen.pause().stop().destroy();
		mainScreen = null;
	}

	/** Signs a member in through the server only, the way the app does; returns its session key. */
	static String session(String uid) {
		return call(new renn.miniram.friendlay.api.Login(uid, "token-" + uid, null, "test")).session_key;
	}

	static String me() {
		return Config.getString("FB_ID");
	}

	static String mySession() {
		return Config.getString("session_key");
	}

	/** Runs one server call the way the app does and returns it once answered. */
	static <T extends AbstractResource> T call(T resource) {
		List<Boolean> done = new ArrayList<>();
		resource.request(data -> done.add(data.isSuccessed()));
		AppDriver.waitUntil(resource.getName(), 15, () -> !done.isEmpty());
		assertTrue(resource.getName() + " failed: " + resource.getErrorMsg(), done.get(0));
		return resource;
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
