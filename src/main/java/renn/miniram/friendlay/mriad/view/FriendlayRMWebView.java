package renn.miniram.friendlay.mriad.view;

import android.content.Context;
import android.webkit.WebView;

import renn.miniram.friendlay.mriad.controller.FriendlayUtilityController;

/**
 * Web view of a rich-media ad: the ad's script reaches the device through FriendlayUtilityController
 * and its sub-controllers, and the view tells its listener when the ad is ready or failed.
 */
public class FriendlayRMWebView extends WebView {

	public interface FriendlayRmViewListener {
		void handleRequest(String request);

		void onAdFailure();

		void onAdStart();

		void onAdStop();

		void onAdSucceed();

		boolean onDefaultClose();

		boolean onExpand();

		boolean onExpandClose();

		boolean onResize();

		boolean onResizeClose();
	}

	private FriendlayRmViewListener listener;
	private FriendlayUtilityController utilityController;
	private boolean useCustomClose;

	public FriendlayRMWebView(Context context, FriendlayRmViewListener listener) {
		super(context);
		this.listener = listener;
		getSettings().setJavaScriptEnabled(true);
		utilityController = new FriendlayUtilityController(this, context);
		addJavascriptInterface(utilityController, "ADSMOGOUtilityControllerBridge");
	}

	/**
	 * Called once the ad's script has started: a failed start goes to onAdFailure, otherwise the
	 * script gets the default state and the listener onAdSucceed.
	 */
	public void onRmAndAdRead(boolean failed) {
		if (failed) {
			listener.onAdFailure();
			return;
		}
		utilityController.init(getResources().getDisplayMetrics().density, "inline");
		listener.onAdSucceed();
	}

	public void injectJavaScript(String javascript) {
		if (javascript != null) {
			loadUrl("javascript:" + javascript);
		}
	}

	public void raiseError(String message, String action) {
		injectJavaScript("window.mogoview.fireErrorEvent(\"" + message + "\", \"" + action + "\")");
	}

	public boolean getUseCustomClose() {
		return useCustomClose;
	}
}
