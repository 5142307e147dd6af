package renn.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.igexin.sdk.PushManager;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import renn.miniram.friendlay.api.Login;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.menu.Chatting;
import renn.miniram.friendlay.menu.FriendLayMain;
import renn.miniram.friendlay.menu.MemberSignIn;

/** A push reaches PushReceiver; with the screen off a popup, else AppAliveCheckService opens the main screen and the chat. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
	@Rule
	public final MemberSignIn members = new MemberSignIn();
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void chatPushOpensTheChat() {
		FriendLayMain main = MemberSignIn.signIn("2001");
		String matchNo = MemberSignIn.match("3001", MemberSignIn.session("3001"));
		String cid = Config.getString("REG_ID");
		assertEquals(cid, Login.cid);
		String payload = "letter,Member 3001 wrote to you," + matchNo + ",1";

		// screen off: the popup; its OK opens the main screen on that match
		Shadows.shadowOf(app.getSystemService(PowerManager.class)).setIsScreenOn(false);
		assertTrue(PushManager.getInstance().push(cid, payload));
		MessagePopupActivity popup = AppDriver.launch(started());
		assertEquals("Member 3001 wrote to you", AppDriver.text(popup, R.id.popup_dlg_msg1));
		popup.findViewById(R.id.msg_ok).performClick();
		Intent fromPopup = Shadows.shadowOf(popup).getNextStartedActivity();
		assertEquals(FriendLayMain.class.getName(), fromPopup.getComponent().getClassName());
		assertEquals(matchNo, fromPopup.getStringExtra("t_mno"));

		// screen on, the app among the recent tasks: the service hands it to the running main screen
		Shadows.shadowOf(app.getSystemService(PowerManager.class)).setIsScreenOn(true);
		ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
		task.baseIntent = new Intent(app, IntroActivity.class);
		Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(Collections.singletonList(task));
		Intent toMain = pushThroughService(cid, payload);
		assertEquals(FriendLayMain.class.getName(), toMain.getComponent().getClassName());
		AppDriver.controller(main).newIntent(toMain);
		AppDriver.waitUntil("the chat", 15, () -> main.getSupportFragmentManager().findFragmentByTag("chat") != null);
		assertEquals("Member 3001", AppDriver.text(main, R.id.t_title));

		// a push for another match while this chat is open opens that match's chat
		String otherNo = MemberSignIn.match("3002", MemberSignIn.session("3002"));
		AppDriver.controller(main).newIntent(pushThroughService(cid, "letter,Member 3002 wrote to you," + otherNo + ",1"));
		AppDriver.waitUntil("the other chat", 15, () -> main.getSupportFragmentManager().findFragmentByTag("chat") instanceof Chatting
				&& otherNo.equals(((Chatting) main.getSupportFragmentManager().findFragmentByTag("chat")).match_no));
		assertEquals("Member 3002", AppDriver.text(main, R.id.t_title));
	}

	@Test
	public void pushWhileTheAppIsClosedGoesThroughTheIntro() {
		MemberSignIn.signIn("2001");
		String matchNo = MemberSignIn.match("3001", MemberSignIn.session("3001"));
		AppDriver.closeAll();
		Intent toIntro = pushThroughService(Config.getString("REG_ID"), "letter,Member 3001 wrote to you," + matchNo + ",1");
		assertEquals(IntroActivity.class.getName(), toIntro.getComponent().getClassName());
		IntroActivity intro = AppDriver.launch(toIntro);
		FriendLayMain main = AppDriver.launch(AppDriver.nextStarted(intro, 15));
		AppDriver.waitUntil("the chat", 15, () -> main.getSupportFragmentManager().findFragmentByTag("chat") != null);
		assertEquals("Member 3001", AppDriver.text(main, R.id.t_title));
		assertNull(Config.getString("t_mno"));
	}

	/** Delivers the push with the screen on, runs the service that the receiver starts; returns the activity it opens. */
	private Intent pushThroughService(String cid, String payload) {
		assertTrue(PushManager.getInstance().push(cid, payload));
		Intent[] service = new Intent[1];
		AppDriver.waitUntil("the service", 5, () -> (service[0] = Shadows.shadowOf(app).getNextStartedService()) != null);
		Robolectric.buildIntentService(AppAliveCheckService.class, service[0]).create().startCommand(0, 1);
		return started();
	}

	private Intent started() {
		Intent[] next = new Intent[1];
		AppDriver.waitUntil("an activity start", 10, () -> (next[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}
}
