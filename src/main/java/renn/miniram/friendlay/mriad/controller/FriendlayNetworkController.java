package renn.miniram.friendlay.mriad.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import renn.miniram.friendlay.mriad.view.FriendlayRMWebView;

/**
 * The connection type for a rich-media ad: "offline", "wifi" or "cell".
 */
public class FriendlayNetworkController extends FriendlayController {

	public FriendlayNetworkController(FriendlayRMWebView adView, Context context) {
		super(adView, context);
	}

	public String getNetwork() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "offline";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "cell";
	}

	@Override
	public void stopAllListeners() {
	}
}
