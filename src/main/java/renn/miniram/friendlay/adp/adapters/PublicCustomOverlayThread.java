package renn.miniram.friendlay.adp.adapters;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.L;

/** Reports where the confirm bar was asked for (the tap's x,y), once per ad. */
final class PublicCustomOverlayThread extends Thread {
	private final PublicCustomAdapter adapter;
	private final int x;
	private final int y;

	PublicCustomOverlayThread(PublicCustomAdapter adapter, int x, int y) {
		this.adapter = adapter;
		this.x = x;
		this.y = y;
	}

	@Override
	public void run() {
		String url = String.format(adapter.buildImpressionUrl(), 322, adapter.configCenter.getAppid(),
				adapter.getRation().type, adapter.publicCustom.cid, x + "," + y);
		L.i("AdsMOGO SDK", "custom two click url:" + url + ",StatusCode:"
				+ new FriendlayNetWorkHelper().getStatusCodeByGetType(url));
	}
}
