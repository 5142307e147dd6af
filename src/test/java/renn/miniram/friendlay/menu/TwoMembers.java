package renn.miniram.friendlay.menu;

import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import friendlay.server.FriendlayServer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.IntroActivity;
import renn.miniram.friendlay.LoginActivity;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.GetMatchList;
import renn.miniram.friendlay.api.Login;
import renn.miniram.friendlay.api.SetDoLike;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.GenderDialog;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.BaseActivity;

/**
 * Two members on the server replacement: A ("2001") signs in through the app from IntroActivity to
 * the main screen, B ("3001") talks to the server through the app's own api classes.
 */
public final class TwoMembers {
	final FriendlayServer server = FriendlayServer.start(0);
	final String b = "3001";
	String bSession;
	private ActivityController<FriendLayMain> main;

	public TwoMembers() {
		System.setProperty("friendlay.server", server.baseUrl());
		System.setProperty("renn.uid", "2001");
		System.setProperty("renn.token", "token-2001");
	}

	public void stop() {
		closeMain();
		server.stop();
		System.clearProperty("friendlay.server");
		System.clearProperty("renn.uid");
		System.clearProperty("renn.token");
	}

	/** A signs in as a new female member; returns the main screen. */
	public FriendLayMain signInA() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		LoginActivity login = AppDriver.launch(AppDriver.nextStarted(intro, 15));
		login.findViewById(R.id.login_bt).performClick();
		AppDriver.waitUntil("the gender dialog", 15, () -> AppDriver.shownDialog() instanceof GenderDialog);
		AppDriver.shownDialog().findViewById(R.id.gen_f_bt).performClick();
		bSession = call(new Login(b, "token-" + b, null, "test")).session_key;
		return launchMain(AppDriver.nextStarted(login, 15));
	}

	/** Starts the main screen with the intent, the previous one being closed. */
	public FriendLayMain launchMain(Intent intent) {
		closeMain();
		main = Robolectric.buildActivity(FriendLayMain.class, intent).setup();
		return main.get();
	}

	/**
	 * Ends the main screens still open, here or in an earlier test of this process, as the system
	 * would: the pages are single instances that one main screen at a time can hold.
	 */
	public void closeMain() {
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		BaseActivity left;
		while ((left = BaseActivity.findActivity(FriendLayMain.class)) != null) {
			system.callActivityOnPause(left);
			system.callActivityOnStop(left);
			system.callActivityOnDestroy(left);
		}
		main = null;
	}

	/** Hands an intent to the running main screen, as starting the single-top activity does. */
	public void newIntent(Intent intent) {
		main.newIntent(intent);
	}

	String a() {
		return Config.getString("FB_ID");
	}

	/** B likes A and A likes B: a match; returns its match_no. */
	public String match() {
		call(new SetDoLike(b, bSession, "like", a(), "", null, "1", "1", "99", "hi"));
		call(new SetDoLike(a(), Config.getString("session_key"), "like", b, "", null, "1", "1", "99", ""));
		return call(new GetMatchList(b, bSession, "", "")).mList.get(0).match_no;
	}

	/** Runs one server call the way the app does and returns it once answered. */
	public static <T extends AbstractResource> T call(T resource) {
		List<Boolean> done = new ArrayList<>();
		resource.request(data -> done.add(data.isSuccessed()));
		AppDriver.waitUntil(resource.getName(), 25, () -> !done.isEmpty());
		assertTrue(resource.getName() + " failed: " + resource.getErrorMsg(), done.get(0));
		return resource;
	}
}
