package cc.alretro.mobile.ads.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The bridge job: the page's calls reach the subclass, off the page's thread. */
@RunWith(RobolectricTestRunner.class)
public class SZEventListenerTest {
	private final BlockingQueue<String> calls = new ArrayBlockingQueue<String>(4);
	private final BlockingQueue<Thread> threads = new ArrayBlockingQueue<Thread>(4);

	class Listener extends SZEventListener {
		Listener(Activity activity, WebView webView) {
			super(activity, webView);
		}

		private void record(String call) {
			threads.add(Thread.currentThread());
			calls.add(call);
		}

		public void downloadApp(String url, String name, String identifier) {
			record("download " + url);
		}

		public void launchApp(String bundleId, String downloadUrl) {
		}

		public void launchWeiboApp(boolean exist, String downloadUrl) {
			record("weibo " + exist);
		}


		public void makeCall(String tel) {
		}

		public void openExternalBrowser(String url) {
		}

		public void openInnerBrowser(String url) {
			record("inner " + url);
			completeAction();
		}

		public void sendMail(String addressee, String subject, String content) {
		}

		public void sendSMS(String tel, String content) {
		}
	}

	@Test
	public void pageCallsReachTheSubclass() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView webView = new WebView(activity);
		Listener listener = new Listener(activity, webView);
		Object bridge = shadowOf(webView).getJavascriptInterface(SZEventListener.BRIDGE_NAME);

		bridge.getClass().getMethod("openInnerBrowser", String.class).invoke(bridge, "http://127.0.0.1/landing");
		assertEquals("inner http://127.0.0.1/landing", calls.poll(5, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), threads.poll());

		listener.destroy();
		assertNull(shadowOf(webView).getJavascriptInterface(SZEventListener.BRIDGE_NAME));
	}

	@Test
	public void weiboGetsTheWholeLink() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView webView = new WebView(activity);
		new Listener(activity, webView);
		Object bridge = shadowOf(webView).getJavascriptInterface(SZEventListener.BRIDGE_NAME);
		String link = "http://127.0.0.1/landing?id=7&from=ad";
		bridge.getClass().getMethod("openWeibo", String.class, String.class, String.class, String.class)
				.invoke(bridge, link, "default", null, null);
		assertEquals("weibo true", calls.poll(5, TimeUnit.SECONDS));
		assertEquals(link, shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("url"));
	}
}
