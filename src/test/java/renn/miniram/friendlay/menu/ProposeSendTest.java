package renn.miniram.friendlay.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.GetCanList;
import renn.miniram.friendlay.api.GetLikeList;
import renn.miniram.friendlay.api.SetDoLike;
import renn.miniram.friendlay.api.data.CanListData;
import renn.miniram.friendlay.api.data.LikeListData;

/** My sent likes (menu 3, cancel) and the pass list (menu 9, undo). */
@RunWith(RobolectricTestRunner.class)
public class ProposeSendTest {
	@Rule
	public final MemberSignIn members = new MemberSignIn();
	private FriendLayMain main;

	@Before
	public void twoMembers() {
		main = MemberSignIn.signIn("2001");
		MemberSignIn.session("3001");
	}

	/** Opens the menu page and returns its list once the server's answer is in it. */
	private ListView open(int menu, String tag, String type) {
		main.findViewById(menu).performClick();
		View page = MemberSignIn.page(main, tag).getView();
		ListView rows = (ListView) page.findViewById(R.id.send_listview);
		TextView empty = (TextView) page.findViewById(R.id.send_empty_ms);
		GetLikeList server = AppDriver.call(new GetLikeList(MemberSignIn.me(), MemberSignIn.mySession(), "", "", type));
		int expected = server.getList().size();
		AppDriver.waitUntil("the list of " + tag, 10, () -> expected == 0
				? empty.getVisibility() == View.VISIBLE && server.no_result_msg.equals(empty.getText().toString())
				: rows.getChildCount() == expected
						&& String.valueOf(server.cancel_deny_sec).equals(((LikeListData) rows.getAdapter().getItem(0)).cancel_deny_sec));
		return rows;
	}

	@Test
	public void sentLikeIsCancelledOnceTheWaitIsOver() {
		AppDriver.call(new SetDoLike(MemberSignIn.me(), MemberSignIn.mySession(), "like", "3001", "", null, "1", "1", "99", ""));
		ListView rows = open(R.id.bt_menu_3, "send", "");
		assertTrue(AppDriver.text(rows).contains("Member 3001"));
		rows.getChildAt(0).findViewById(R.id.send_friend_x_bt).performClick();
		assertTrue(AppDriver.text(AppDriver.shownDialog().getWindow().getDecorView()).contains("60 seconds"));
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();

		// the wait over, the page shown again takes the cancel
		System.setProperty("friendlay.server.cancel_deny_sec", "0");
		open(R.id.bt_menu_9, "pass", "D");
		rows = open(R.id.bt_menu_3, "send", "");
		rows.getChildAt(0).findViewById(R.id.send_friend_x_bt).performClick();
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		AppDriver.waitUntil("the cancel", 10, () -> AppDriver.call(
				new GetLikeList(MemberSignIn.me(), MemberSignIn.mySession(), "", "", "")).getList().isEmpty());
	}

	@Test
	public void passedMemberIsListedAndTakenBack() {
		open(R.id.bt_menu_9, "pass", "D");
		AppDriver.call(new SetDoLike(MemberSignIn.me(), MemberSignIn.mySession(), "never", "3001", "", null, "1", "", "", ""));
		assertEquals(0, AppDriver.call(new GetCanList(MemberSignIn.me(), MemberSignIn.mySession(), "", "", "1")).getList().size());

		open(R.id.bt_menu_3, "send", "");
		ListView rows = open(R.id.bt_menu_9, "pass", "D");
		assertTrue(AppDriver.text(rows).contains("Member 3001"));
		rows.getChildAt(0).findViewById(R.id.send_friend_x_bt).performClick();
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		AppDriver.waitUntil("the candidate back", 10, () -> AppDriver.call(
				new GetCanList(MemberSignIn.me(), MemberSignIn.mySession(), "", "", "1")).getList().size() == 1);
	}

	@Test
	public void photoReplyComingAfterThePassListIsLeftIsDropped() {
		AppDriver.call(new SetDoLike(MemberSignIn.me(), MemberSignIn.mySession(), "never", "3001", "", null, "1", "", "", ""));
		ListView rows = open(R.id.bt_menu_9, "pass", "D");
		rows.getChildAt(0).findViewById(R.id.send_friend_image).performClick();
		// the server gone, the photo request gets a failure for its reply
		members.server.stop();
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		main.findViewById(R.id.bt_menu_6).performClick();
		// the refused request answers at once: two seconds of the looper take its reply in
		long end = System.currentTimeMillis() + 2000;
		AppDriver.waitUntil("the photo reply", 5, () -> System.currentTimeMillis() > end);
	}

	/** Types the search text into the page's search field and waits for the rows it leaves. */
	private void search(ListView rows, String text, int count) {
		((EditText) main.findViewById(R.id.send_edit)).setText(text);
		AppDriver.waitUntil("the rows for " + text, 10, () -> rows.getAdapter().getCount() == count && rows.getChildCount() == count);
	}

	@Test
	public void cancelInTheSearchedListCancelsTheLikeOfTheMemberShown() {
		MemberSignIn.session("3002");
		System.setProperty("friendlay.server.cancel_deny_sec", "0");
		AppDriver.call(new SetDoLike(MemberSignIn.me(), MemberSignIn.mySession(), "like", "3001", "", null, "1", "1", "99", ""));
		AppDriver.call(new SetDoLike(MemberSignIn.me(), MemberSignIn.mySession(), "like", "3002", "", null, "1", "1", "99", ""));
		ListView rows = open(R.id.bt_menu_3, "send", "");
		search(rows, "3002", 1);
		rows.getChildAt(0).findViewById(R.id.send_friend_x_bt).performClick();
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		AppDriver.waitUntil("the cancel", 10, () -> AppDriver.call(
				new GetLikeList(MemberSignIn.me(), MemberSignIn.mySession(), "", "", "")).getList().size() == 1);
		assertEquals("3001", ((LikeListData) AppDriver.call(new GetLikeList(MemberSignIn.me(), MemberSignIn.mySession(),
				"", "", "")).getList().get(0)).fb_id_other);
		// the whole list again holds only the other one
		search(rows, "", 1);
	}

	@Test
	public void undoInTheSearchedPassListTakesBackTheMemberShown() {
		for (String uid : new String[] {"3001", "3012", "3022"}) {
			MemberSignIn.session(uid);
			AppDriver.call(new SetDoLike(MemberSignIn.me(), MemberSignIn.mySession(), "never", uid, "", null, "1", "", "", ""));
		}
		ListView rows = open(R.id.bt_menu_9, "pass", "D");
		search(rows, "2", 2);
		rows.getChildAt(1).findViewById(R.id.send_friend_x_bt).performClick();
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		AppDriver.waitUntil("the candidate back", 10, () -> AppDriver.call(
				new GetCanList(MemberSignIn.me(), MemberSignIn.mySession(), "", "", "1")).getList().size() == 1);
		assertEquals("3022", ((CanListData) AppDriver.call(new GetCanList(MemberSignIn.me(), MemberSignIn.mySession(),
				"", "", "1")).getList().get(0)).fb_id_other);
		// the whole list again holds the other two
		search(rows, "", 2);
		assertFalse(AppDriver.text(rows).contains("Member 3022"));
	}
}
