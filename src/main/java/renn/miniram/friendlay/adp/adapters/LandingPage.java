package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.SendClickSingleton;
import renn.miniram.friendlay.video.FriendlayWebView;

/**
 * Opens an ad's landing page in FriendlayWebView, which hands the finished page back to the
 * adapter (onPageComplete, the click) through SendClickSingleton under key; where it can't open,
 * a VIEW intent opens the page and the click is counted at once.
 */
final class LandingPage {
	private LandingPage() {
	}

	static void open(Activity activity, String url, String key, FriendlayAdapter adapter, Runnable countClick) {
		try {
			Intent intent = new Intent(activity, FriendlayWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("link", url);
			SendClickSingleton.getMap().put(key, adapter);
			bundle.putString("sendClickSingleton", key);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} catch (Exception e) {
			SendClickSingleton.getMap().remove(key);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			countClick.run();
		}
	}
}
