package renn.miniram.friendlay.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.LoginActivity;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.GetChatList;
import renn.miniram.friendlay.api.SetLetterSend;
import renn.miniram.friendlay.api.SetReset;
import renn.miniram.friendlay.api.data.LetterData;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.StickerDialog;

/** A match shows in menu 4; its chat shows history, sends text and stickers, gets news by the long poll, read marks. */
@RunWith(RobolectricTestRunner.class)
public class ChattingTest {
	@Rule
	public final MemberSignIn members = new MemberSignIn();

	@Test
	public void matchedMembersChat() {
		FriendLayMain main = MemberSignIn.signIn("2001");
		String bSession = MemberSignIn.session("3001");
		String matchNo = MemberSignIn.match("3001", bSession);
		AppDriver.call(new SetLetterSend("3001", bSession, matchNo, "k1", "hello A"));
		main.findViewById(R.id.bt_menu_4).performClick();
		AppDriver.waitUntil("the match row", 15, () -> AppDriver.text(main.findViewById(R.id.youi_propose_listview)).contains("Member 3001"));
		ListView matches = (ListView) main.findViewById(R.id.youi_propose_listview);
		matches.getChildAt(0).findViewById(R.id.match_layout).performClick();
		AppDriver.waitUntil("the chat", 5, () -> main.getSupportFragmentManager().findFragmentByTag("chat") != null);
		assertEquals("Member 3001", AppDriver.text(main.findViewById(R.id.t_title)).trim());
		// the history is in once its hold dialog is gone: a message polled before that gives way to it
		AppDriver.waitUntil("the history", 15, () -> AppDriver.shownDialog() == null
				&& AppDriver.text(main.findViewById(R.id.list_chat)).contains("hello A"));

		// B writes again: A's long poll brings it in
		AppDriver.call(new SetLetterSend("3001", bSession, matchNo, "k2", "are you there"));
		AppDriver.waitUntil("B's new message", 25, () -> AppDriver.text(main.findViewById(R.id.list_chat)).contains("are you there"));

		// blanks are not sent; A answers with text and a sticker
		int shown = ((Chatting) main.getSupportFragmentManager().findFragmentByTag("chat")).mLetterList.size();
		((EditText) main.findViewById(R.id.chat_bottom_edit)).setText("   ");
		main.findViewById(R.id.bt_chat_bottom_send).performClick();
		assertEquals(shown, ((Chatting) main.getSupportFragmentManager().findFragmentByTag("chat")).mLetterList.size());
		((EditText) main.findViewById(R.id.chat_bottom_edit)).setText("hi B");
		main.findViewById(R.id.bt_chat_bottom_send).performClick();
		main.findViewById(R.id.chat_sticker).performClick();
		StickerDialog stickers = (StickerDialog) AppDriver.shownDialog();
		GridView grid = (GridView) stickers.findViewById(R.id.gridview);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.sticker_img).performClick();
		AppDriver.waitUntil("both sent", 15, () -> AppDriver.text(main.findViewById(R.id.list_chat)).split(main.getString(R.string.read_not)).length == 3);

		// B reads them: A's messages get the read mark
		GetChatList list = AppDriver.call(new GetChatList("3001", bSession, matchNo, "", "20", ""));
		ArrayList<String> bodies = new ArrayList<>();
		for (LetterData d : list.mList) bodies.add(d.chat_body);
		assertEquals("[hello A, are you there, hi B, -[01/f_002^3]-]", bodies.toString());
		AppDriver.waitUntil("the read marks", 25, () -> !AppDriver.text(main.findViewById(R.id.list_chat)).contains(main.getString(R.string.read_not)));
		assertTrue(AppDriver.text(main.findViewById(R.id.list_chat)).contains(main.getString(R.string.read_ok)));
	}

	@Test
	public void messageToAGoneChatFailsAndCanBeDeleted() {
		FriendLayMain main = MemberSignIn.signIn("2001");
		String bSession = MemberSignIn.session("3001");
		String matchNo = MemberSignIn.match("3001", bSession);
		main.findViewById(R.id.bt_menu_4).performClick();
		AppDriver.waitUntil("the match row", 15, () -> ((ListView) main.findViewById(R.id.youi_propose_listview)).getChildCount() == 1);
		((ListView) main.findViewById(R.id.youi_propose_listview)).getChildAt(0).findViewById(R.id.match_layout).performClick();
		AppDriver.waitUntil("the chat", 15, () -> main.findViewById(R.id.chat_bottom_edit) != null
				&& main.findViewById(R.id.list_chat).getVisibility() == View.VISIBLE);

		// B wipes his data: the room is gone and A's message is refused
		AppDriver.call(new SetReset("3001", bSession));
		((EditText) main.findViewById(R.id.chat_bottom_edit)).setText("still there?");
		main.findViewById(R.id.bt_chat_bottom_send).performClick();
		AppDriver.waitUntil("the failed state", 15, () -> main.findViewById(R.id.chat_me_state_img) != null
				&& main.findViewById(R.id.chat_me_state_img).getVisibility() == View.VISIBLE);
		assertTrue(Common.dbChat.isExistRow(matchNo, firstKey(main)));

		main.findViewById(R.id.chat_me_state_img).performClick();
		AppDriver.waitUntil("the resend/delete dialog", 5, () -> AppDriver.shownDialog() != null);
		String key = firstKey(main);
		AppDriver.shownDialog().findViewById(R.id.btn_custom_neutural).performClick();
		AppDriver.waitUntil("the message deleted", 5, () -> !AppDriver.text(main.findViewById(R.id.list_chat)).contains("still there?"));
		assertFalse(Common.dbChat.isExistRow(matchNo, key));
	}

	@Test
	public void storedNoonMessageShowsPm() {
		FriendLayMain main = MemberSignIn.signIn("2001");
		String matchNo = MemberSignIn.match("3001", MemberSignIn.session("3001"));
		// stored times are 24-hour: 12:30:00 is half past noon
		Common.dbChat.insertDB(matchNo, "1700000000.0000", "3001", "1", "Member 3001", "", "at noon", "2023-11-14 12:30:00",
				"1700000000.0000", "0", "", "2023-11-14", "12:30:00", "1", "", "k0");
		main.findViewById(R.id.bt_menu_4).performClick();
		AppDriver.waitUntil("the match row", 15, () -> ((ListView) main.findViewById(R.id.youi_propose_listview)).getChildCount() == 1);
		((ListView) main.findViewById(R.id.youi_propose_listview)).getChildAt(0).findViewById(R.id.match_layout).performClick();
		AppDriver.waitUntil("the stored message", 15, () -> main.findViewById(R.id.list_chat) != null
				&& AppDriver.text(main.findViewById(R.id.list_chat)).contains("at noon"));
		assertTrue(AppDriver.text(main.findViewById(R.id.list_chat)).contains("12:30 PM"));
	}

	@Test
	public void readMarksStayInTheirChat() {
		FriendLayMain main = MemberSignIn.signIn("2001");
		String bSession = MemberSignIn.session("3001");
		String matchNo = MemberSignIn.match("3001", bSession);
		// an older unread message of A's stored in this chat and in another
		for (String no : new String[] { matchNo, "other" })
			Common.dbChat.insertDB(no, "1700000000.0000", MemberSignIn.me(), "0", "", "", "before", "2023-11-14 10:00:00",
					"1700000000.0000", "1", "", "2023-11-14", "10:00:00", "1", "", "k-" + no);
		AppDriver.call(new SetLetterSend(MemberSignIn.me(), MemberSignIn.mySession(), matchNo, "k1", "hi B"));
		AppDriver.call(new GetChatList("3001", bSession, matchNo, "", "20", ""));
		main.findViewById(R.id.bt_menu_4).performClick();
		AppDriver.waitUntil("the match row", 15, () -> ((ListView) main.findViewById(R.id.youi_propose_listview)).getChildCount() == 1);
		((ListView) main.findViewById(R.id.youi_propose_listview)).getChildAt(0).findViewById(R.id.match_layout).performClick();
		AppDriver.waitUntil("the read mark", 25, () -> "1".equals(Common.dbChat.getDBChatList(matchNo).get(0).is_read));
		assertEquals("0", Common.dbChat.getDBChatList("other").get(0).is_read);
	}

	@Test
	public void matchListLoadsAgainAfterTheSessionEnded() {
		members.joinBeforeTheStart("3001");
		FriendLayMain main = MemberSignIn.signIn("2001");
		// the home page's start is over once its request popup shows
		AppDriver.waitUntil("the request popup", 10, () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogCandySend));
		MemberSignIn.match("3001", MemberSignIn.session("3001"));
		// a sign-in elsewhere ends this session: the match list's refusal signs out
		MemberSignIn.session("2001");
		main.findViewById(R.id.bt_menu_4).performClick();
		AppDriver.waitUntil("the sign-out", 15, () -> Config.getString("session_key") == null);

		AppDriver.closeAll();
		LoginActivity login = MemberSignIn.startToLogin("2001");
		login.findViewById(R.id.login_bt).performClick();
		Intent[] next = new Intent[1];
		AppDriver.waitUntil("the main screen", 15, () -> (next[0] = Shadows.shadowOf(login).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(FriendLayMain.class.getName()));
		FriendLayMain again = AppDriver.launch(next[0]);
		again.findViewById(R.id.bt_menu_4).performClick();
		AppDriver.waitUntil("the match row", 15, () -> AppDriver.text(again.findViewById(R.id.youi_propose_listview)).contains("Member 3001"));
	}

	private static String firstKey(FriendLayMain main) {
		return ((Chatting) main.getSupportFragmentManager().findFragmentByTag("chat")).mLetterList.get(0).client_key;
	}
}
