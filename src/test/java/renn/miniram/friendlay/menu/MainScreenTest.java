package renn.miniram.friendlay.menu;

import static org.junit.Assert.assertEquals;
import static renn.miniram.friendlay.menu.MemberSignIn.signIn;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import renn.miniram.friendlay.R;
import renn.miniram.friendlay.video.FriendlayLayout;

/** The main screen itself: the rotating banner (issue 5) and invite (menu 10). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public final MemberSignIn members = new MemberSignIn();

	@Test
	public void inviteHandsTheInvitationToTheAppsThatSendIt() {
		FriendLayMain main = signIn("2001");
		main.findViewById(R.id.bt_menu_10).performClick();
		Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(main.getString(R.string.invite_msg), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void bannerStandsInTheAdsContainerAndHidesWithIt() {
		FriendLayMain main = signIn("2001");
		ViewGroup container = (ViewGroup) main.findViewById(R.id.adsMogoView);
		FriendlayLayout banner = (FriendlayLayout) container.getChildAt(0);
		main.showAdView(false);
		assertEquals(View.GONE, container.getVisibility());
		main.showAdView(true);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertTrue(banner.isShown());
	}
}
