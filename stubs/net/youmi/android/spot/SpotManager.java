// Stand-in for the Youmi SDK's full-screen ads (outside code, not in the tree): showSpotAds opens
// a plain dialog once ads were loaded and reports success, else it reports failure.
package net.youmi.android.spot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class SpotManager {
	private static final SpotManager INSTANCE = new SpotManager();
	private boolean loaded;

	public static SpotManager getInstance(Context context) {
		return INSTANCE;
	}

	public void loadSpotAds() {
		loaded = true;
	}

	public void showSpotAds(Activity activity, SpotDialogListener listener) {
		if (!loaded) {
			listener.onShowFailed();
			return;
		}
		new AlertDialog.Builder(activity).setMessage("Ad").setPositiveButton("Close", null).show();
		listener.onShowSuccess();
	}
}
