package renn.miniram.friendlay.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static renn.miniram.friendlay.AppDriver.call;
import static renn.miniram.friendlay.AppDriver.text;
import static renn.miniram.friendlay.AppDriver.waitForText;
import static renn.miniram.friendlay.menu.MemberSignIn.signIn;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import friendlay.billing.BillingStandIn;
import friendlay.offerwall.OfferWallStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.GetCandy;
import renn.miniram.friendlay.api.SetCandy;

/** Out of candy (buying candy), free candy and the event page. */
@RunWith(RobolectricTestRunner.class)
public class CandyPagesTest {
	@Rule
	public final MemberSignIn members = new MemberSignIn();

	@After
	public void unpaid() {
		BillingStandIn.setPaid(false);
	}

	@Test
	public void outOfCandyShowsTheRefillAndBuysCandyOnlyWhenPaid() {
		members.joinBeforeTheStart("3001", "3002");
		FriendLayMain main = signIn("2001");
		String me = MemberSignIn.me(), session = MemberSignIn.mySession();
		call(new SetCandy(me, session, "1"));
		waitForText(main, R.id.menu1_friend_name, "Member 3001");
		FriendListTest.like(main, "");
		AppDriver.waitUntil("no candy", 15, () -> text(main, R.id.t_candy_text).startsWith("0 9:5"));
		waitForText(main, R.id.menu1_friend_name, "Member 3002");

		main.findViewById(R.id.menu1_you_like_bt).performClick();
		AppDriver.waitUntil("the out-of-candy page", 5, () -> main.findViewById(R.id.candy_remain_count) != null);
		assertEquals("x  0", text(main, R.id.candy_remain_count));
		String timer = text(main, R.id.candy_timer);
		assertTrue(timer, timer.startsWith("00 : 09 : 5"));
		AppDriver.waitUntil("the refill countdown", 5, () -> !text(main, R.id.candy_timer).equals(timer));

		main.findViewById(R.id.candy_order).performClick();
		assertEquals(0, call(new GetCandy(me, session)).candy_count);
		BillingStandIn.setPaid(true);
		main.findViewById(R.id.candy_order).performClick();
		waitForText(main, R.id.candy_remain_count, "x  10");
		main.findViewById(R.id.candy_order2).performClick();
		waitForText(main, R.id.candy_remain_count, "x  110");
		assertEquals(110, call(new GetCandy(me, session)).candy_count);
	}

	@Test
	public void theStartShowsTheRunningEventAndMenu8TheFreeCandyPage() {
		System.setProperty("friendlay.server.event_no", "7");
		FriendLayMain main = signIn("2001");
		AppDriver.waitUntil("the event page", 5, () -> main.getSupportFragmentManager().findFragmentByTag("event") instanceof Advertise);
		WebView page = (WebView) main.findViewById(R.id.ad_webview);
		assertEquals(members.server.baseUrl() + "/web/event?no=7", Shadows.shadowOf(page).getLastLoadedUrl());
		View titleBar = main.findViewById(R.id.t_layout_titlebar);
		assertEquals(View.GONE, titleBar.getVisibility());
		main.onBackPressed();
		AppDriver.waitUntil("the event page closed", 5, () -> main.getSupportFragmentManager().findFragmentByTag("event") == null);
		assertEquals(View.VISIBLE, titleBar.getVisibility());

		main.findViewById(R.id.bt_menu_8).performClick();
		assertEquals(main.getString(R.string.menu8_str), text(main, R.id.t_title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ad1_layout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ad2_layout).getVisibility());

		// the offer wall's offers; candy comes only once the wall awards points
		main.findViewById(R.id.ad1_layout).performClick();
		assertTrue(AppDriver.shownDialog() instanceof AlertDialog);
		String me = MemberSignIn.me(), session = MemberSignIn.mySession();
		assertEquals(10, call(new GetCandy(me, session)).candy_count);
		OfferWallStandIn.award(5);
		AppDriver.waitUntil("the earned candy", 15, () -> text(main, R.id.t_candy_text).startsWith("15"));
		assertEquals(15, call(new GetCandy(me, session)).candy_count);
	}
}
