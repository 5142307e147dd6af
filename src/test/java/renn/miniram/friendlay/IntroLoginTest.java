package renn.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static renn.miniram.friendlay.menu.MemberSignIn.loginAsNewMember;
import static renn.miniram.friendlay.menu.MemberSignIn.startToLogin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import renn.miniram.friendlay.api.GetLikeMeList;
import renn.miniram.friendlay.api.SetDoLike;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.GenderDialog;
import renn.miniram.friendlay.db.DBChat;
import renn.miniram.friendlay.db.DBData;
import renn.miniram.friendlay.db.DBProvider;
import renn.miniram.friendlay.menu.FriendLayMain;
import renn.miniram.friendlay.menu.MemberSignIn;

/** From IntroActivity against the server replacement: start, login, re-login, logout/reset. */
@RunWith(RobolectricTestRunner.class)
public class IntroLoginTest {
	@Rule
	public final MemberSignIn members = new MemberSignIn();

	@Test
	public void appStartWithoutSessionLooksUpDomainAndOpensLogin() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted(intro, 15).getComponent().getClassName());
		assertEquals(members.server.baseUrl(), Config.getString("API_SERVER_URL"));
	}

	@Test
	public void appStartWithNewerVersionAsksForUpdate() {
		System.setProperty("friendlay.server.version_code", "2");
		System.setProperty("friendlay.server.update_must", "true");
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		AppDriver.waitUntil("the must-update dialog", 15, () -> Integer.valueOf(101).equals(Shadows.shadowOf(intro).getLastShownDialogId()));
		assertNull(Shadows.shadowOf(intro).getNextStartedActivity());

		System.setProperty("friendlay.server.update_must", "false");
		IntroActivity intro2 = Robolectric.buildActivity(IntroActivity.class).setup().get();
		AppDriver.waitUntil("the optional update dialog", 15, () -> Integer.valueOf(102).equals(Shadows.shadowOf(intro2).getLastShownDialogId()));
		// Robolectric's showDialog only asks onCreateDialog(int): build and show the dialog as Android does
		Dialog optional = intro2.onCreateDialog(102, null);
		optional.show();
		assertTrue(AppDriver.text(optional.getWindow().getDecorView()).contains("A new version"));
		optional.findViewById(R.id.btn_custom_neutural).performClick();
		assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted(intro2, 5).getComponent().getClassName());
	}

	@Test
	public void loginNeedsTermsAsksGenderAndStoresSession() {
		LoginActivity login = startToLogin("2001");
		login.findViewById(R.id.rule_1_layout).performClick();
		login.findViewById(R.id.login_bt).performClick();
		assertEquals(login.getString(R.string.none_checked), ShadowToast.getTextOfLatestToast());

		login.findViewById(R.id.rule_1_text).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		Shadows.shadowOf(chooser).clickOnItem(0);
		Intent rule = Shadows.shadowOf(login).getNextStartedActivity();
		assertEquals(RuleActivity.class.getName(), rule.getComponent().getClassName());
		assertTrue(rule.getStringExtra("url").startsWith(members.server.baseUrl() + "/web/rule?locale="));

		login.findViewById(R.id.rule_1_layout).performClick();
		assertEquals(FriendLayMain.class.getName(), loginAsNewMember(login).getComponent().getClassName());
		assertEquals("female", Config.getString("gender"));
		DBData row = storedRow();
		assertEquals("2001", row.fb_id);
		assertEquals(Config.getString("session_key"), row.session_key);
	}

	@Test
	public void nextStartGoesToMainAndSignsInAgainSilently() {
		loginAsNewMember(startToLogin("2001"));
		String session = Config.getString("session_key");

		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		assertEquals(FriendLayMain.class.getName(), AppDriver.nextStarted(intro, 15).getComponent().getClassName());
		assertEquals(session, Config.getString("session_key"));

		// a start whose settings hold no session signs in again from the stored row
		Config.put("session_key", null);
		intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		assertEquals(FriendLayMain.class.getName(), AppDriver.nextStarted(intro, 15).getComponent().getClassName());
		assertFalse(AppDriver.shownDialog() instanceof GenderDialog);
		assertNotEquals(session, Config.getString("session_key"));
		assertEquals(Config.getString("session_key"), storedRow().session_key);
	}

	@Test
	public void resetWipesServerDataAndChatsThenLogoutGoesBackToLogin() {
		FriendLayMain main = AppDriver.launch(loginAsNewMember(startToLogin("2001")));
		String me = MemberSignIn.me(), session = MemberSignIn.mySession();
		String other = MemberSignIn.session("3001");
		AppDriver.call(new SetDoLike("3001", other, "like", me, "", null, "1", "1", "99", "hi"));
		assertEquals(1, AppDriver.call(new GetLikeMeList(me, session)).mList.size());
		DBChat chats = new DBChat(main);
		chats.open();
		chats.insertDB("7", "1", "3001", "1", "m", "", "hi", "", "1", "0", "", "", "", "1", "", "k1");

		main.findViewById(R.id.bt_menu_7).performClick();
		AppDriver.waitUntil("the settings reply", 15, () -> Config.getString("email_str") != null);
		main.findViewById(R.id.setting_link_facebook_layout).performClick();
		AppDriver.waitUntil("the logout page", 5, () -> main.findViewById(R.id.logout_account) != null);
		assertEquals("2001@renren.com", ((TextView) main.findViewById(R.id.logout_account)).getText().toString());

		main.findViewById(R.id.logout_info_reset).performClick();
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		AppDriver.waitUntil("the reset reply", 15, () -> AppDriver.dialogSays("deleted"));
		assertEquals(0, AppDriver.call(new GetLikeMeList(me, session)).mList.size());
		assertFalse(chats.isExistRow("7", "k1"));

		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		main.findViewById(R.id.logout_link_release).performClick();
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertNull(Config.getString("session_key"));
		assertNull(storedRow());
	}

	private static DBData storedRow() {
		DBProvider db = new DBProvider(RuntimeEnvironment.getApplication());
		db.open();
		DBData row = db.getDBData();
		db.close();
		return row;
	}
}
