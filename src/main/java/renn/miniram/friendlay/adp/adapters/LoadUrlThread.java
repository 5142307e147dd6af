/*
 * Sends a GET to each display tracking URL on its own thread, one URL after another, passing each
 * status code to L.i.
 */
package renn.miniram.friendlay.adp.adapters;

import java.util.ArrayList;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.L;

 final class LoadUrlThread extends Thread {
	private ArrayList urls;

	/**
	 * The adapter argument is not kept; only the URL list is stored.
	 */
	public LoadUrlThread(BeiJingMobileApiAdapter adapter,
			ArrayList<String> display_count) {
		this.urls = display_count;
	}

	public final void run() {
		if (this.urls != null && this.urls.size() > 0) {
			for (String url : (ArrayList<String>) this.urls) {
				// Each URL has its own try, so one failing request does not stop the rest.
				try {
					L.i("AdsMOGO SDK", "BeiJingMobile LoadUrl StatusCode:"
							+ new FriendlayNetWorkHelper().getStatusCodeByGetType(url));
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "BeiJingMobile banner LoadUrlThread err:"
							+ e);
				}
			}
		}
	}
}
