package renn.miniram.friendlay.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import friendlay.server.FriendlayServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.IntroActivity;
import renn.miniram.friendlay.LoginActivity;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.GetLikeList;
import renn.miniram.friendlay.api.Login;
import renn.miniram.friendlay.api.SetCandy;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.GenderDialog;
import renn.miniram.friendlay.common.GuideFriendDialog;
import renn.miniram.friendlay.network.AbstractResource;

/** Issue 4 job 1: the friend (home) page: candidate card, photo pager, list, like with a message, pass, out of candy. */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {
	static FriendlayServer server;
	/** the main screen of the test, closed at its end as the app closes it */
	static ActivityController<FriendLayMain> mainScreen;

	@Before
	public void startServer() throws ReflectiveOperationException {
		// a main screen that an earlier test left open still holds the shared menu (the app's exit closes it)
		Field menu = MenuListFragment.class.getDeclaredField("mMenuListF");
		menu.setAccessible(true);
		menu.set(null, null);
		server = FriendlayServer.start(0);
		System.setProperty("friendlay.server", server.baseUrl());
		System.setProperty("renn.uid", "2001");
		System.setProperty("renn.token", "token-2001");
		Config.put("API_SERVER_URL", server.baseUrl());
	}

	@After
	public void stopServer() {
		if (mainScreen != null) mainScreen.pause().stop().destroy();
		mainScreen = null;
		server.stop();
		System.clearProperty("friendlay.server");
		System.clearProperty("renn.uid");
		System.clearProperty("renn.token");
	}

	@Test
	public void likeWithMessageAndPassTheCandidatesOnTheHomePage() {
		call(new Login("3001", "token-3001", null, "test"));
		call(new Login("3002", "token-3002", null, "test"));
		FriendLayMain main = signIn();
		waitForText(main, R.id.menu1_friend_name, "Member 3001");
		waitForText(main, R.id.menu1_count, "1/1");
		waitForText(main, R.id.t_candy_text, "10");
		// a new member is shown the guide once
		AppDriver.waitUntil("the guide", 5, () -> AppDriver.shownDialog() instanceof GuideFriendDialog);
		AppDriver.shownDialog().findViewById(R.id.guide1_cancel).performClick();

		// the home page again after another page
		main.findViewById(R.id.bt_menu_8).performClick();
		main.findViewById(R.id.bt_menu_1).performClick();
		waitForText(main, R.id.menu1_friend_name, "Member 3001");
		assertNull(AppDriver.shownDialog());

		// the list of every candidate, and back to the card
		main.findViewById(R.id.list_single_bt).performClick();
		AppDriver.waitUntil("the candidate list", 5, () -> AppDriver.text(main.findViewById(R.id.f_listview)).contains("Member 3002"));
		main.findViewById(R.id.list_single_bt).performClick();
		AppDriver.waitUntil("the card", 5, () -> main.findViewById(R.id.friend_list_type).getVisibility() == View.GONE);

		// like with a message: a candy is spent and the next candidate comes up
		like(main, "hello");
		waitForText(main, R.id.menu1_friend_name, "Member 3002");
		assertTrue(text(main, R.id.t_candy_text).startsWith("9 "));
		String me = Config.getString("FB_ID"), session = Config.getString("session_key");
		GetLikeList sent = call(new GetLikeList(me, session, "", "", ""));
		assertEquals("3001", sent.mList.get(0).fb_id_other);
		assertEquals("hello", sent.mList.get(0).message);

		// pass: nobody is left
		main.findViewById(R.id.menu1_you_hate_bt).performClick();
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		AppDriver.waitUntil("the empty card", 15, () -> main.findViewById(R.id.pager_list_none_layout).getVisibility() == View.VISIBLE);
		assertEquals("3002", call(new GetLikeList(me, session, "", "", "D")).mList.get(0).fb_id_other);

		// the passed candidates come back on reset
		main.findViewById(R.id.pwd_reset).performClick();
		AppDriver.waitUntil("the reset's answer", 15, () -> AppDriver.shownDialog() != null
				&& AppDriver.shownDialog().findViewById(R.id.btn_custom_positive) != null);
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		AppDriver.waitUntil("the candidate back", 15, () -> main.findViewById(R.id.pager_list_none_layout).getVisibility() == View.GONE);
		assertEquals("Member 3002", text(main, R.id.menu1_friend_name));
	}

	@Test
	public void likeRefusedForLackOfCandyLeadsToTheOutOfCandyPage() {
		call(new Login("3001", "token-3001", null, "test"));
		FriendLayMain main = signIn();
		waitForText(main, R.id.menu1_friend_name, "Member 3001");
		String me = Config.getString("FB_ID"), session = Config.getString("session_key");
		call(new SetCandy(me, session, "0"));

		main.findViewById(R.id.menu1_you_like_bt).performClick();
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		AppDriver.waitUntil("the out-of-candy notice", 15, () -> AppDriver.shownDialog() != null
				&& AppDriver.text(AppDriver.shownDialog().getWindow().getDecorView()).contains(main.getString(R.string.candy_empty_msg)));
		AppDriver.shownDialog().findViewById(R.id.dialog_long_bt).performClick();
		AppDriver.waitUntil("the out-of-candy page", 5, () -> main.getSupportFragmentManager().findFragmentByTag("empty") instanceof CandyEmpty);
		assertEquals(0, call(new GetLikeList(me, session, "", "", "")).mList.size());
		assertEquals("Member 3001", text(main, R.id.menu1_friend_name));
	}

	/** Likes the candidate on the card with the message, and confirms the like. */
	static void like(FriendLayMain main, String message) {
		main.findViewById(R.id.menu1_you_like_bt).performClick();
		Dialog ask = AppDriver.shownDialog();
		((EditText) ask.findViewById(R.id.likemsg)).setText(message);
		ask.findViewById(R.id.btn_custom_positive).performClick();
		AppDriver.waitUntil("the like's confirmation", 15, () -> AppDriver.shownDialog() != null
				&& AppDriver.shownDialog().findViewById(R.id.dialog_long_bt) != null);
		AppDriver.shownDialog().findViewById(R.id.dialog_long_bt).performClick();
	}

	/** Starts the app at IntroActivity, signs in a new member (female) and opens the main screen. */
	static FriendLayMain signIn() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		LoginActivity login = AppDriver.launch(AppDriver.nextStarted(intro, 15));
		login.findViewById(R.id.login_bt).performClick();
		AppDriver.waitUntil("the gender dialog", 15, () -> AppDriver.shownDialog() instanceof GenderDialog);
		AppDriver.shownDialog().findViewById(R.id.gen_f_bt).performClick();
		mainScreen = Robolectric.buildActivity(FriendLayMain.class, AppDriver.nextStarted(login, 15)).setup();
		return mainScreen.get();
	}

	static String text(FriendLayMain main, int id) {
		View v = main.findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	static void waitForText(FriendLayMain main, int id, String expected) {
		AppDriver.waitUntil(expected, 15, () -> text(main, id).equals(expected));
	}

	/** Runs one server call the way the app does and returns it once answered. */
	static <T extends AbstractResource> T call(T resource) {
		List<Boolean> done = new ArrayList<>();
		resource.request(data -> done.add(data.isSuccessed()));
		AppDriver.waitUntil(resource.getName(), 15, () -> !done.isEmpty());
		assertTrue(resource.getName() + " failed: " + resource.getErrorMsg(), done.get(0));
		return resource;
	}
}
