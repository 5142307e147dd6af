package renn.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import renn.miniram.friendlay.common.Constants;
import renn.miniram.friendlay.menu.FriendLayMain;
import renn.miniram.friendlay.menu.MemberSignIn;
import renn.miniram.friendlay.widget.ImageViewTouchViewPager;
import renn.miniram.friendlay.widget.TouchImageView;

/** The photo viewer opened from the match list shows the member's photos; a tap on close ends it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoShowTest {
	@Rule
	public final MemberSignIn members = new MemberSignIn();

	@Test
	public void matchPhotoOpensAndCloses() {
		FriendLayMain main = MemberSignIn.signIn("2001");
		MemberSignIn.match("3001", MemberSignIn.session("3001"));
		main.findViewById(R.id.bt_menu_4).performClick();
		AppDriver.waitUntil("the match row", 15, () -> AppDriver.text(main.findViewById(R.id.youi_propose_listview)).contains("Member 3001"));
		ListView matches = (ListView) main.findViewById(R.id.youi_propose_listview);
		matches.getChildAt(0).findViewById(R.id.match_friend_image).performClick();
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		AppDriver.waitUntil("the photo", 15, () -> main.findViewById(R.id.photo_viewpager) != null
				&& main.findViewById(R.id.photo_viewpager).getVisibility() == View.VISIBLE);
		ImageViewTouchViewPager pager = (ImageViewTouchViewPager) main.findViewById(R.id.photo_viewpager);
		assertEquals(1, pager.getAdapter().getCount());
		assertTrue(((TouchImageView) main.findViewById(R.id.friend_img_pager)).getDrawable() != null);
		assertEquals(View.GONE, main.findViewById(R.id.t_layout_titlebar).getVisibility());

		main.findViewById(R.id.friend_img_close).performClick();
		AppDriver.waitUntil("the viewer closed", 5, () -> main.findViewById(R.id.photo_viewpager) == null);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("photo"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.t_layout_titlebar).getVisibility());
		assertTrue(Constants.isShowPhoto);
	}
}
