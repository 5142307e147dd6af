package renn.miniram.friendlay.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.GetLikeList;
import renn.miniram.friendlay.api.SetCandy;
import renn.miniram.friendlay.common.GuideFriendDialog;

/** The friend (home) page: candidate card, photo pager, list, like with a message, pass, out of candy. */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {
	@Rule
	public final MemberSignIn members = new MemberSignIn();

	@Test
	public void likeWithMessageAndPassTheCandidatesOnTheHomePage() {
		members.joinBeforeTheStart("3001", "3002");
		FriendLayMain main = MemberSignIn.signIn("2001");
		AppDriver.waitForText(main, R.id.menu1_friend_name, "Member 3001");
		AppDriver.waitForText(main, R.id.menu1_count, "1/1");
		AppDriver.waitForText(main, R.id.t_candy_text, "10");
		// a new member is shown the guide once
		AppDriver.waitUntil("the guide", 5, () -> AppDriver.shownDialog() instanceof GuideFriendDialog);
		AppDriver.shownDialog().findViewById(R.id.guide1_cancel).performClick();

		// the home page again after another page
		main.findViewById(R.id.bt_menu_8).performClick();
		main.findViewById(R.id.bt_menu_1).performClick();
		AppDriver.waitForText(main, R.id.menu1_friend_name, "Member 3001");
		assertNull(AppDriver.shownDialog());

		// the list of every candidate, and back to the card
		main.findViewById(R.id.list_single_bt).performClick();
		AppDriver.waitUntil("the candidate list", 5, () -> AppDriver.text(main.findViewById(R.id.f_listview)).contains("Member 3002"));
		main.findViewById(R.id.list_single_bt).performClick();
		AppDriver.waitUntil("the card", 5, () -> main.findViewById(R.id.friend_list_type).getVisibility() == View.GONE);

		// like with a message: a candy is spent and the next candidate comes up
		like(main, "hello");
		AppDriver.waitForText(main, R.id.menu1_friend_name, "Member 3002");
		assertTrue(AppDriver.text(main, R.id.t_candy_text).startsWith("9 "));
		String me = MemberSignIn.me(), session = MemberSignIn.mySession();
		GetLikeList sent = AppDriver.call(new GetLikeList(me, session, "", "", ""));
		assertEquals("3001", sent.mList.get(0).fb_id_other);
		assertEquals("hello", sent.mList.get(0).message);

		// pass: nobody is left
		main.findViewById(R.id.menu1_you_hate_bt).performClick();
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		AppDriver.waitUntil("the empty card", 15, () -> main.findViewById(R.id.pager_list_none_layout).getVisibility() == View.VISIBLE);
		assertEquals("3002", AppDriver.call(new GetLikeList(me, session, "", "", "D")).mList.get(0).fb_id_other);

		// the passed candidates come back on reset
		main.findViewById(R.id.pwd_reset).performClick();
		AppDriver.waitUntil("the reset's answer", 15, () -> AppDriver.shownDialog() != null
				&& AppDriver.shownDialog().findViewById(R.id.btn_custom_positive) != null);
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		AppDriver.waitUntil("the candidate back", 15, () -> main.findViewById(R.id.pager_list_none_layout).getVisibility() == View.GONE);
		assertEquals("Member 3002", AppDriver.text(main, R.id.menu1_friend_name));
	}

	@Test
	public void likeRefusedForLackOfCandyLeadsToTheOutOfCandyPage() {
		members.joinBeforeTheStart("3001");
		FriendLayMain main = MemberSignIn.signIn("2001");
		AppDriver.waitForText(main, R.id.menu1_friend_name, "Member 3001");
		String me = MemberSignIn.me(), session = MemberSignIn.mySession();
		AppDriver.call(new SetCandy(me, session, "0"));

		main.findViewById(R.id.menu1_you_like_bt).performClick();
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		AppDriver.waitUntil("the out-of-candy notice", 15, () -> AppDriver.dialogSays(main.getString(R.string.candy_empty_msg)));
		AppDriver.shownDialog().findViewById(R.id.dialog_long_bt).performClick();
		AppDriver.waitUntil("the out-of-candy page", 5, () -> main.getSupportFragmentManager().findFragmentByTag("empty") instanceof CandyEmpty);
		assertEquals(0, AppDriver.call(new GetLikeList(me, session, "", "", "")).mList.size());
		assertEquals("Member 3001", AppDriver.text(main, R.id.menu1_friend_name));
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
}
