package renn.miniram.friendlay.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.SetCandy;
import renn.miniram.friendlay.api.SetDoLike;

/** Who likes me (menu 2 and its list) and the hints bought about an admirer. */
@RunWith(RobolectricTestRunner.class)
public class ProposeReceiveTest {
	@Rule
	public final MemberSignIn members = new MemberSignIn();
	private FriendLayMain main;

	@Before
	public void admirerLikesMe() {
		main = MemberSignIn.signIn("2001");
		String admirer = MemberSignIn.session("3001");
		AppDriver.call(new SetDoLike("3001", admirer, "like", "2001", "", null, "1", "1", "99", "meet me at noon"));
	}

	/** Opens menu 2, its list, and the hint page of the one admirer. */
	private Hint openHint() {
		main.findViewById(R.id.bt_menu_2).performClick();
		TextView count = (TextView) MemberSignIn.page(main, "receive").getView().findViewById(R.id.receive_count);
		AppDriver.waitUntil("the like-me count", 10, () -> "1".equals(count.getText().toString()));
		main.findViewById(R.id.receive_list_bt).performClick();
		ProposeReceiveList list = MemberSignIn.page(main, "receiveList");
		ListView rows = (ListView) list.getView().findViewById(R.id.receive_list_listview);
		AppDriver.waitUntil("the admirer's row", 10, () -> rows.getChildCount() == 1);
		assertTrue(AppDriver.text(rows).contains(main.getString(R.string.menu2_str_4f)));
		rows.getChildAt(0).findViewById(R.id.hint_friend_x_bt).performClick();
		Hint hint = MemberSignIn.page(main, "hint");
		View cover = hint.getView().findViewById(R.id.hint_like_cover);
		AppDriver.waitUntil("the hints", 10, () -> cover.getVisibility() == View.VISIBLE && cover.hasOnClickListeners());
		return hint;
	}

	@Test
	public void buyingAHintShowsTheAdmirersMessageAndSpendsCandy() {
		Hint hint = openHint();
		TextView candy = (TextView) main.findViewById(R.id.t_candy_text);
		assertTrue(candy.getText().toString().startsWith("10"));
		hint.getView().findViewById(R.id.hint_like_cover).performClick();
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		TextView message = (TextView) hint.getView().findViewById(R.id.hint_like_msg1);
		AppDriver.waitUntil("the bought message", 10, () -> "meet me at noon".equals(message.getText().toString()));
		assertTrue(candy.getText().toString().startsWith("9 "));
	}

	@Test
	public void aThirdMemberIsTheFriendInCommonShownOnceBought() {
		MemberSignIn.session("4001");
		Hint hint = openHint();
		View cover = hint.getView().findViewById(R.id.hint_f_img2_2);
		assertEquals(View.VISIBLE, cover.getVisibility());
		cover.performClick();
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		TextView name = (TextView) hint.getView().findViewById(R.id.hint_f_fname);
		AppDriver.waitUntil("the friend in common", 10, () -> name.getText().toString().endsWith("Member 4001"));
		assertTrue(AppDriver.text(main, R.id.t_candy_text).startsWith("8 "));
	}

	@Test
	public void hintWithoutCandyOpensCandyEmpty() {
		Hint hint = openHint();
		AppDriver.call(new SetCandy(MemberSignIn.me(), MemberSignIn.mySession(), "0"));
		hint.getView().findViewById(R.id.hint_relation_cover).performClick();
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		AppDriver.waitUntil("the out-of-candy notice", 10, () -> AppDriver.dialogSays(main.getString(R.string.candy_empty_msg)));
		AppDriver.shownDialog().findViewById(R.id.btn_custom_positive).performClick();
		MemberSignIn.page(main, "empty");
		assertEquals(View.VISIBLE, hint.getView().findViewById(R.id.hint_relation_cover).getVisibility());
	}
}
