package renn.miniram.friendlay.adp.adapters;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.L;

/** Sends one event of the generic API ad to eventUrlFormat: type "1" is the show, "2" the click. */
final class ApiCountReporter implements Runnable {
	private final APIAdapter adapter;
	private final String type;
	private final String sessionId;
	private final String sid;

	ApiCountReporter(APIAdapter adapter, String type, String sessionId, String sid) {
		this.adapter = adapter;
		this.type = type;
		this.sessionId = sessionId;
		this.sid = sid;
	}

	@Override
	public void run() {
		String url = String.format(APIAdapter.eventUrlFormat, type, adapter.getRation().key, sessionId);
		L.i("AdsMOGO SDK", "API event " + type + " sid " + sid + ":" + url);
		new FriendlayNetWorkHelper(FriendlayAdapter.TIMEOUT_TIME).getContentByGetType(url);
	}
}
