package com.ixrilix.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import friendlay.adserver.IxrilixAdServer;
import friendlay.adserver.YcmAdServer;

/** The share job: the dialog lists the configured targets and a tap shares there. */
@RunWith(RobolectricTestRunner.class)
public class ACShareTest {
	private final IxrilixAdServer server = new IxrilixAdServer();

	@After
	public void tearDown() {
		System.clearProperty("friendlay.server");
		server.stop();
		WXAPIFactory.sent.clear();
	}

	@Test
	public void dialogListsTargetsAndSharesToWeChat() throws Exception {
		server.start(0);
		System.setProperty("friendlay.server", server.baseUrl());
		Activity activity = weChatPhone();

		ACShare share = new ACShare(activity, IxrilixAdServer.SHARE_APP_ID);
		share.ShowShareDialog();
		GridView grid = null;
		for (int i = 0; i < 500 && grid == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			grid = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView()) : null;
			Thread.sleep(10);
		}
		// WeChat, WeChat moments, QQ and mail: the platforms with keys, and mail, which needs none
		assertEquals(4, grid.getAdapter().getCount());

		grid.getAdapter().getView(0, null, grid).performClick();
		for (int i = 0; i < 500 && WXAPIFactory.sent.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("Friendlay", req.message.title);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/landing/share"));
	}

	@Test
	public void shareWithATitleButNoTypeMailsIt() throws Exception {
		server.start(0);
		System.setProperty("friendlay.server", server.baseUrl());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HashMap info = new HashMap();
		info.put(ACShare.SNS_ID, String.valueOf(ACShare.ID_MAIL));
		info.put(ACShare.SNS_SHARE_TITLE, "Friendlay");
		assertTrue(new ACShare(activity, IxrilixAdServer.SHARE_APP_ID).Share(info));
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Friendlay", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void timelineImageWithOnlyAThumbnailSendsTheThumbnail() throws Exception {
		server.start(0);
		System.setProperty("friendlay.server", server.baseUrl());
		Activity activity = weChatPhone();
		String thumbnail = server.baseUrl() + "/material/" + YcmAdServer.BANNER_SPACE + ".png";
		HashMap info = new HashMap();
		info.put(ACShare.SNS_ID, String.valueOf(ACShare.ID_WECHAT_GROUP));
		info.put(ACShare.SNS_APP_KEY, "wx-share-key");
		info.put(ACShare.SNS_SHARE_TITLE, "Friendlay");
		info.put(ACShare.SNS_SHARE_TYPE, ACShare.SNS_TYPE_IMAGE);
		info.put(ACShare.SNS_SHARE_THUMBNAIL, thumbnail);
		assertTrue(new ACShare(activity, IxrilixAdServer.SHARE_APP_ID).Share(info));
		for (int i = 0; i < 500 && WXAPIFactory.sent.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(thumbnail, ((WXImageObject) req.message.mediaObject).imageUrl);
	}

	/** A screen on a device where WeChat is installed. */
	private static Activity weChatPhone() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(weChat);
		return activity;
	}

	private static GridView find(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView grid = find(((ViewGroup) view).getChildAt(i));
				if (grid != null) {
					return grid;
				}
			}
		}
		return null;
	}
}
