package renn.miniram.friendlay.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.GetCandy;
import renn.miniram.friendlay.api.GetMessageList;

/** Asking friends for candy (menu 5 and the popup) and the inbox where the friend accepts. */
@RunWith(RobolectricTestRunner.class)
public class CandySendTest {
	@Rule
	public final MemberSignIn members = new MemberSignIn();
	private FriendLayMain main;
	private String friendSession;

	@Before
	public void twoMembers() {
		members.joinBeforeTheStart("3001");
		main = MemberSignIn.signIn("2001");
		friendSession = MemberSignIn.session("3001");
	}

	/** The page's list once it shows the given rows. */
	private ListView rows(String tag, int list, String... names) {
		ListView rows = (ListView) MemberSignIn.page(main, tag).getView().findViewById(list);
		AppDriver.waitUntil("the rows of " + tag, 10, () -> rows.getChildCount() == names.length
				&& AppDriver.text(rows).contains(names[0]));
		return rows;
	}

	private static DialogCandySend popup() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof DialogCandySend && d.isShowing()) return (DialogCandySend) d;
		}
		return null;
	}

	/** The page's empty text once it shows the given text. */
	private void empty(String tag, int view, String text) {
		TextView empty = (TextView) MemberSignIn.page(main, tag).getView().findViewById(view);
		AppDriver.waitUntil("the empty " + tag, 10, () -> empty.getVisibility() == View.VISIBLE && text.equals(empty.getText().toString()));
	}

	@Test
	public void askedFriendAcceptsInTheInboxAndTheAskerGetsCandy() {
		main.findViewById(R.id.bt_menu_5).performClick();
		rows("candysend", R.id.candy_list_listview, "Member 3001");
		main.findViewById(R.id.candy_list_send_bt).performClick();
		AppDriver.waitUntil("the request in the friend's inbox", 10,
				() -> AppDriver.call(new GetMessageList("3001", friendSession)).mList.size() == 1);
		main.findViewById(R.id.menu_message_layout).performClick();
		empty("message", R.id.messge_empty_ms, "No messages.");
		String askerSession = MemberSignIn.mySession();

		// the friend starts the app and accepts
		main = MemberSignIn.signIn("3001");
		main.findViewById(R.id.menu_message_layout).performClick();
		ListView inbox = rows("message", R.id.message_list_listview, "Member 2001 asks you for a candy.");
		inbox.getChildAt(0).findViewById(R.id.message_layout).performClick();
		main.findViewById(R.id.message_check_send).performClick();
		empty("message", R.id.messge_empty_ms, "No messages.");
		assertEquals(11, AppDriver.call(new GetCandy("2001", askerSession)).candy_count);

		main.findViewById(R.id.bt_menu_5).performClick();
		rows("candysend", R.id.candy_list_listview, "Member 2001");
	}

	@Test
	public void requestPopupSendsToTheCheckedFriendsForCandy() {
		// the home page of the start opens it once its first candidate has shown
		DialogCandySend[] popup = new DialogCandySend[1];
		AppDriver.waitUntil("the request popup", 10, () -> (popup[0] = popup()) != null && popup[0].mListView.getChildCount() == 1);
		assertTrue(AppDriver.text(popup[0].mListView).contains("Member 3001"));
		popup[0].findViewById(R.id.dlg_send_candy_bt).performClick();
		AppDriver.waitUntil("the candy for asking", 10, () -> String.format(main.getString(R.string.candy_plus), 1)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(AppDriver.text(main, R.id.t_candy_text).startsWith("11"));
		assertEquals(1, AppDriver.call(new GetMessageList("3001", friendSession)).mList.size());
	}
}
