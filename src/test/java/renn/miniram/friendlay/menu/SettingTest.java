package renn.miniram.friendlay.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.LockModActivity;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.GetLikeList;
import renn.miniram.friendlay.api.GetSetting;
import renn.miniram.friendlay.api.SetDoLike;
import renn.miniram.friendlay.common.Config;

/** Help, settings and the PIN lock, from the app's start against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	@Rule
	public final MemberSignIn members = new MemberSignIn();

	@Test
	public void helpShowsFaqAndItsLinkOpensFriends() {
		FriendLayMain main = MemberSignIn.signIn("4001");
		main.findViewById(R.id.bt_menu_6).performClick();
		assertEquals(main.getString(R.string.menu6_str), AppDriver.text(main, R.id.t_title));
		WebView faq = (WebView) main.findViewById(R.id.rule_1_webview);
		assertTrue(Shadows.shadowOf(faq).getLastLoadedUrl().startsWith(members.server.baseUrl() + "/web/faq?locale="));
		assertEquals(View.VISIBLE, main.findViewById(R.id.t_bug_report).getVisibility());
		// the report button opens the feedback screen; what is sent stays listed there, also from the settings' contact row
		main.findViewById(R.id.t_bug_report).performClick();
		View feedback = AppDriver.shownDialog().getWindow().getDecorView();
		AppDriver.find(feedback, EditText.class, e -> true).setText("the list is slow");
		AppDriver.find(feedback, Button.class, b -> "Send".contentEquals(b.getText())).performClick();
		assertTrue(AppDriver.dialogSays("the list is slow"));
		AppDriver.shownDialog().dismiss();

		Shadows.shadowOf(faq).getWebViewClient().shouldOverrideUrlLoading(faq, "friendlay://friend");
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("friend") instanceof FacebookFriendList);
		openSettings(main);
		main.findViewById(R.id.setting_contact).performClick();
		assertTrue(AppDriver.dialogSays("the list is slow"));
	}

	@Test
	public void settingsShowVersionsTermsAndKeepTheToggles() {
		FriendLayMain main = MemberSignIn.signIn("4001");
		System.setProperty("friendlay.server.version_code", "2");
		System.setProperty("friendlay.server.update_url", "http://127.0.0.1/update");
		String me = MemberSignIn.me(), session = MemberSignIn.mySession();
		MemberSignIn.session("4002");
		AppDriver.call(new SetDoLike(me, session, "never", "4002", "", "0", "1", "0", "", ""));

		openSettings(main);
		AppDriver.waitUntil("the versions", 15, () -> AppDriver.text(main, R.id.setting_late_version).length() > 0);
		assertEquals(main.getString(R.string.late_ver_str) + "1.0", AppDriver.text(main, R.id.setting_late_version));
		main.findViewById(R.id.setting_update).performClick();
		assertEquals("http://127.0.0.1/update", Shadows.shadowOf(main).getNextStartedActivity().getDataString());

		main.findViewById(R.id.setting_rule_layout).performClick();
		assertTrue(loaded(main).startsWith(members.server.baseUrl() + "/web/rule?locale="));
		main.onBackPressed();
		AppDriver.waitUntil("terms closed", 5, () -> main.getSupportFragmentManager().findFragmentByTag("rule1") == null);
		// the settings page has its own title bar back
		assertEquals(main.getString(R.string.menu7_str), AppDriver.text(main, R.id.t_title));
		assertEquals(View.GONE, main.findViewById(R.id.t_menu_back).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.t_menu_bt).getVisibility());
		main.findViewById(R.id.setting_privacy_layout).performClick();
		assertTrue(loaded(main).startsWith(members.server.baseUrl() + "/web/privacy?locale="));
		main.onBackPressed();
		AppDriver.waitUntil("privacy closed", 5, () -> main.getSupportFragmentManager().findFragmentByTag("rule2") == null);

		main.findViewById(R.id.setting_invite_deny).performClick();
		AppDriver.waitUntil("candy requests refused", 15, () -> AppDriver.call(new GetSetting(me, session)).deny_candy);

		main.findViewById(R.id.setting_deny_reset).performClick();
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		AppDriver.waitUntil("the reset answer", 15, () -> AppDriver.dialogSays(main.getString(R.string.deny_reset_ok)));
		assertTrue(AppDriver.call(new GetLikeList(me, session, "", "", "D")).mList.isEmpty());

		main.findViewById(R.id.setting_req_fb).performClick();
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		AppDriver.waitUntil("the sync answer", 15, () -> AppDriver.dialogSays("up to date"));

		main.findViewById(R.id.setting_sound_alarm_layout).performClick();
		main.findViewById(R.id.setting_other_friend).performClick();
		assertEquals("0", Config.getString("sound_check"));
		assertEquals("1", Config.getString("vib_check"));
		assertEquals("0", Config.getString("others_friends"));

		// the page opened a second time still takes the server's answer
		main.findViewById(R.id.bt_menu_6).performClick();
		openSettings(main);
		AppDriver.waitUntil("the versions again", 15, () -> AppDriver.text(main, R.id.setting_late_version).length() > 0);
	}

	@Test
	public void pinIsSetTwiceAndAskedOnReturn() {
		FriendLayMain main = MemberSignIn.signIn("4001");
		ActivityController<FriendLayMain> controller = AppDriver.controller(main);
		openSettings(main);
		LockModActivity lock = openLock(main, R.id.setting_pwd_lock_layout, LockModActivity.FIRST_LOCK);
		type(lock, "1234");
		type(lock, "1235");
		assertEquals(lock.getString(R.string.pwd_input_re_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		type(lock, "1234");
		AppDriver.waitUntil("the lock screen closed", 5, lock::isFinishing);
		Shadows.shadowOf(main).receiveResult(lock.getIntent(), Activity.RESULT_OK, null);
		assertEquals("1234", Config.getString("pwd_str"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.setting_pwd_mod_layout).getVisibility());
		LockModActivity mod = openLock(main, R.id.setting_pwd_mod_layout, LockModActivity.MOD_LOCK);
		type(mod, "5678");
		type(mod, "5678");
		AppDriver.waitUntil("the PIN changed", 5, mod::isFinishing);
		assertEquals("5678", Config.getString("pwd_str"));

		// back from the app's own screen nothing is asked, back from another app the PIN is
		controller.pause().stop().restart().start().resume();
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());
		ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
		Shadows.shadowOf(am).setProcesses(Collections.emptyList());
		controller.pause().stop().restart().start().resume();
		Intent confirm = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(LockModActivity.class.getName(), confirm.getComponent().getClassName());
		lock = AppDriver.launch(confirm);
		type(lock, "1234");
		assertTrue(AppDriver.dialogSays(lock.getString(R.string.fail_pwd)));
		lock.onBackPressed();
		assertFalse(lock.isFinishing());
		type(lock, "5678");
		LockModActivity confirmed = lock;
		AppDriver.waitUntil("the PIN accepted", 5, confirmed::isFinishing);

		// the lock turned off, a return asks nothing
		main.findViewById(R.id.setting_pwd_lock_layout).performClick();
		assertEquals("", Config.getString("pwd_str"));
		controller.pause().stop().restart().start().resume();
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void leavingTheFirstPinUnsetTurnsTheLockOff() {
		FriendLayMain main = MemberSignIn.signIn("4001");
		openSettings(main);
		LockModActivity lock = openLock(main, R.id.setting_pwd_lock_layout, LockModActivity.FIRST_LOCK);
		type(lock, "1234");
		lock.onBackPressed();
		Shadows.shadowOf(main).receiveResult(lock.getIntent(), Activity.RESULT_OK, null);
		assertFalse(Config.getBoolean("lock_password"));
		assertEquals(View.GONE, main.findViewById(R.id.setting_pwd_mod_layout).getVisibility());
	}

	/** Taps the settings row that starts the lock screen in the given mode, and runs that screen. */
	private LockModActivity openLock(FriendLayMain main, int row, int lockType) {
		main.findViewById(row).performClick();
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(lockType, intent.getIntExtra("lock_type", 0));
		return AppDriver.launch(intent);
	}

	private static void openSettings(FriendLayMain main) {
		main.findViewById(R.id.bt_menu_7).performClick();
		assertEquals(main.getString(R.string.menu7_str), AppDriver.text(main, R.id.t_title));
	}

	private static String loaded(Activity a) {
		AppDriver.waitUntil("the page", 5, () -> a.findViewById(R.id.rule_1_webview) != null);
		return Shadows.shadowOf((WebView) a.findViewById(R.id.rule_1_webview)).getLastLoadedUrl();
	}

	/** Types the digits on the keypad, letting the screen clear its fields afterwards. */
	private static void type(LockModActivity lock, String digits) {
		int[] keys = { R.id.pwd_0_bt, R.id.pwd_1_bt, R.id.pwd_2_bt, R.id.pwd_3_bt, R.id.pwd_4_bt, R.id.pwd_5_bt,
				R.id.pwd_6_bt, R.id.pwd_7_bt, R.id.pwd_8_bt, R.id.pwd_9_bt };
		for (char c : digits.toCharArray()) lock.findViewById(keys[c - '0']).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
	}
}
