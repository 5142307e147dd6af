package renn.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import friendlay.server.FriendlayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
	private FriendlayServer server;

	@Before
	public void startServer() {
		server = FriendlayServer.start(0);
		System.setProperty("friendlay.server", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void introScreenStarts() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		ImageView logo = (ImageView) intro.findViewById(R.id.intro_logo);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertTrue(intro.isAlived);
	}
}
