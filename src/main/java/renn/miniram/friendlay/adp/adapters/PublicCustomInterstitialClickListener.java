package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.content.DialogInterface;

import renn.miniram.friendlay.util.FriendlayUtilTool;

/** OK of the interstitial's download question: downloads the app, counts the click, watches it. */
final class PublicCustomInterstitialClickListener implements DialogInterface.OnClickListener {
	private final PublicCustomInterstitialAdapter adapter;

	PublicCustomInterstitialClickListener(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Activity activity = adapter.configInterface.getActivityReference().get();
		FriendlayUtilTool.startDownload(adapter.publicCustom.link, adapter.publicCustom.appName, activity,
				adapter.publicCustom.cpapkg, adapter.publicCustom.cpaiurl, adapter.publicCustom.cparurl,
				adapter.publicCustom.cpadurl);
		adapter.reportClick();
		PublicCustomInterstitialAdapter.startCountServiceFor(adapter, adapter.getRation().type);
		adapter.onCustomEvent();
	}
}
