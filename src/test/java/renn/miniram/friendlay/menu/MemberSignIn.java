package renn.miniram.friendlay.menu;

import android.content.Intent;
import android.support.v4.app.Fragment;

import friendlay.server.FriendlayServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.IntroActivity;
import renn.miniram.friendlay.LoginActivity;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.GetMatchList;
import renn.miniram.friendlay.api.Login;
import renn.miniram.friendlay.api.SetDoLike;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.GenderDialog;

/**
 * Members signed in from the app's start against the server replacement. As a test's rule it starts
 * the server and points the app at it; after the test it closes the screens, stops the server and
 * clears the properties (friendlay.server*, renn.*) that the test set.
 */
public final class MemberSignIn extends ExternalResource {
	public FriendlayServer server;

	@Override
	protected void before() {
		server = FriendlayServer.start(0);
		System.setProperty("friendlay.server", server.baseUrl());
	}

	@Override
	protected void after() {
		AppDriver.closeAll();
		server.stop();
		for (String p : System.getProperties().stringPropertyNames()) {
			if (p.startsWith("friendlay.server") || p.startsWith("renn.")) System.clearProperty(p);
		}
	}

	/**
	 * Starts the app as member uid (new members pick female), follows it to the main screen and
	 * returns it. A member still signed in signs out first, and the screens close, as the app's
	 * logout does: the pages are shared instances that the next main screen takes over.
	 */
	public static FriendLayMain signIn(String uid) {
		Common.logOutClear();
		AppDriver.closeAll();
		return AppDriver.launch(loginAsNewMember(startToLogin(uid)));
	}

	/** Starts the app at IntroActivity with the sign-in stand-in handing over uid; returns the login screen. */
	public static LoginActivity startToLogin(String uid) {
		System.setProperty("renn.uid", uid);
		System.setProperty("renn.token", "token-" + uid);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		return AppDriver.launch(AppDriver.nextStarted(intro, 15));
	}

	/** Logs in from the login screen as a new member, picks female in the gender dialog; returns the intent it starts. */
	public static Intent loginAsNewMember(LoginActivity login) {
		login.findViewById(R.id.login_bt).performClick();
		AppDriver.waitUntil("the gender dialog", 15, () -> AppDriver.shownDialog() instanceof GenderDialog);
		AppDriver.shownDialog().findViewById(R.id.gen_f_bt).performClick();
		return AppDriver.nextStarted(login, 15);
	}

	/**
	 * Members that exist before the app's start, signed in through the server only: the calls are
	 * pointed at the server as the app's domain look-up would point them.
	 */
	public void joinBeforeTheStart(String... uids) {
		Config.put("API_SERVER_URL", server.baseUrl());
		for (String uid : uids) session(uid);
	}

	/** Signs a member in through the server only, the way the app does; returns its session key. */
	public static String session(String uid) {
		return AppDriver.call(new Login(uid, "token-" + uid, null, "test")).session_key;
	}

	public static String me() {
		return Config.getString("FB_ID");
	}

	public static String mySession() {
		return Config.getString("session_key");
	}

	/** Member other likes the signed-in member and is liked back: a match; returns its match_no. */
	public static String match(String other, String otherSession) {
		AppDriver.call(new SetDoLike(other, otherSession, "like", me(), "", null, "1", "1", "99", "hi"));
		AppDriver.call(new SetDoLike(me(), mySession(), "like", other, "", null, "1", "1", "99", ""));
		return AppDriver.call(new GetMatchList(other, otherSession, "", "")).mList.get(0).match_no;
	}

	/** The fragment of the tag once its view is up. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T page(FriendLayMain main, String tag) {
		Fragment[] f = new Fragment[1];
		AppDriver.waitUntil("page " + tag, 10, () -> (f[0] = main.getSupportFragmentManager().findFragmentByTag(tag)) != null
				&& f[0].getView() != null);
		return (T) f[0];
	}
}
