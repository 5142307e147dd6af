package com.ixrilix.android.ads.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.ixrilix.android.ads.views.VideoAdDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import friendlay.adserver.IxrilixAdServer;

/** The video ad job: requested from the ad server stand-in, then shown in the video dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdVideoTest {
	private final IxrilixAdServer server = new IxrilixAdServer();
	private final boolean[] received = new boolean[1];

	@After
	public void tearDown() {
		System.clearProperty("friendlay.server");
		server.stop();
	}

	@Test
	public void videoIsReceivedAndShown() throws Exception {
		server.start(0);
		System.setProperty("friendlay.server", server.baseUrl());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		AdVideo video = new AdVideo(activity, IxrilixAdServer.VIDEO_SPACE);
		video.setAdVideoListener(new AdVideoListener() {
			public void onReceiveVideoAd() {
				received[0] = true;
			}

			public void onFailedToReceiveVideoAd() {
			}

			public void onPlayVideoAd() {
			}

			public void onFinishVideo() {
			}

			public void onFailedToPlayVideoAd() {
			}

			public void onClickVideo() {
			}
		});
		video.start();
		for (int i = 0; i < 1000 && !received[0]; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(received[0]);

		video.showVideo();
		shadowOf(Looper.getMainLooper()).idle();
		VideoAdDialog dialog = (VideoAdDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		video.stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
