package renn.miniram.friendlay.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static renn.miniram.friendlay.menu.MemberSignIn.signIn;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.webkit.WebView;

import friendlay.adserver.MediationAdServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.adp.AdapterFamiliesTest;
import renn.miniram.friendlay.video.FriendlayLayout;

/** The main screen itself: the rotating banner and invite (menu 10). */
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
	@Config(shadows = AdapterFamiliesTest.LoadingWebView.class)
	public void theListViewShowsTheBannerWhichShowsTheServedAdAndCountsIt() {
		MediationAdServer ads = new MediationAdServer();
		ads.startOn(members.server);
		ads.rations.put("MOGO_APP_ID_PLACEHOLDER", "{\"id\":\"00000000000000000000000000001066\",\"ty\":66,"
				+ "\"n\":\"api\",\"w\":100,\"p\":1,\"k\":\"api-key\",\"to\":5}");
		ads.ads.put("/ad.mh", "{\"sid\":\"s1\",\"ad_text\":\"Meet friends\",\"ad_img\":\"\","
				+ "\"link_url\":\"http://land.example/1\",\"apk\":\"\",\"ad_type\":1,\"link_type\":1}");
		members.joinBeforeTheStart("3001");
		FriendLayMain main = signIn("2001");
		AppDriver.onWifi(main);
		AppDriver.waitForText(main, R.id.menu1_friend_name, "Member 3001");
		ViewGroup container = (ViewGroup) main.findViewById(R.id.adsMogoView);
		assertTrue(container.getChildAt(0) instanceof FriendlayLayout);
		// the single-member view hides the banner, the list view shows it
		assertEquals(View.GONE, container.getVisibility());
		main.findViewById(R.id.list_single_bt).performClick();
		AppDriver.waitUntil("the list view", 10, () -> container.getVisibility() == View.VISIBLE);

		// the banner starts once its window shows, as the system tells it
		((ViewRootImpl) container.getRootView().getParent()).dispatchAppVisibility(true);
		AppDriver.await(() -> ads.requests().stream().anyMatch(r -> r.startsWith("/ad.mh?appid=api-key")));
		AppDriver.await(() -> ads.requests().stream().anyMatch(
				r -> r.startsWith("/stat/322/mogo_app_id_placeholder/") && r.contains("00000000000000000000000000001066_66")));
		AppDriver.await(() -> ads.requests().stream().anyMatch(r -> r.startsWith("/Event.mh?type=1&appid=api-key")));
		WebView ad = AppDriver.find(container, WebView.class, w -> true);
		assertTrue(Shadows.shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("Meet friends"));

		main.showAdView(false);
		assertEquals(View.GONE, container.getVisibility());
	}

	@Test
	public void theOtherAppRowOpensTheStoreOnlyWhereAStoreIsInstalled() {
		FriendLayMain main = signIn("2001");
		Shadows.shadowOf(main.getApplication()).checkActivities(true);
		main.findViewById(R.id.menu_run_app).performClick();
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());

		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=band.miniram.friendlay"));
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.store";
		app.activityInfo.name = "com.example.store.Details";
		Shadows.shadowOf(main.getPackageManager()).addResolveInfoForIntent(store, app);
		main.findViewById(R.id.menu_run_app).performClick();
		assertEquals(store.getData(), Shadows.shadowOf(main).getNextStartedActivity().getData());
	}
}
