package renn.miniram.friendlay.adp.adapters;

import android.content.DialogInterface;

import renn.miniram.friendlay.util.FriendlayUtilTool;

/** OK of the download question: downloads the app, counts the click and watches the install. */
final class PublicCustomDialogConfirm implements DialogInterface.OnClickListener {
	private final PublicCustomAdapter adapter;

	PublicCustomDialogConfirm(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FriendlayUtilTool.startDownload(adapter.publicCustom.link, adapter.publicCustom.appName, adapter.activity,
				adapter.publicCustom.cpapkg, adapter.publicCustom.cpaiurl, adapter.publicCustom.cparurl,
				adapter.publicCustom.cpadurl);
		adapter.countClick();
		adapter.startCountService(adapter.getRation().type);
		adapter.onCustomEvent();
	}
}
