package renn.miniram.friendlay.adp.adapters;

import java.util.ArrayList;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.L;

/** Sends a GET to each impression or click URL of an own-inventory ad. */
final class UrlListLoadThread extends Thread {
	private final ArrayList urls;

	UrlListLoadThread(Object adapter, ArrayList urls) {
		this.urls = urls;
	}

	@Override
	public void run() {
		for (Object url : urls) {
			int status = new FriendlayNetWorkHelper().getStatusCodeByGetType((String) url);
			L.v("AdsMOGO SDK", "custom url " + url + " StatusCode:" + status);
		}
	}
}
