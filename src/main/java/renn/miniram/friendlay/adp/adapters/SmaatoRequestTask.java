package renn.miniram.friendlay.adp.adapters;

import android.os.Handler;
import android.text.TextUtils;

import org.json.JSONObject;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;

/**
 * Requests the Smaato banner: the ration key is a JSON object with adspaceId and publisherId; the
 * HTML answer is handed to loadHtml on the UI thread, a bad key or an empty answer fails.
 */
final class SmaatoRequestTask implements Runnable {
	private final SXmXaXaXtXoAdapter adapter;
	private final Ration ration;

	SmaatoRequestTask(SXmXaXaXtXoAdapter adapter, FriendlayAdapter self, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}

	@Override
	public void run() {
		String adspace;
		String pub;
		try {
			JSONObject key = new JSONObject(ration.key);
			adspace = key.getString("adspaceId");
			pub = key.getString("publisherId");
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "smaato key err:" + e);
			adapter.notifyResult(false, null);
			return;
		}
		String url = String.format(SXmXaXaXtXoAdapter.requestUrlFormat, adspace, pub, adapter.userAgent,
				GetUserInfo.getImei(adapter.activity));
		L.i("AdsMOGO SDK", "smaato reurl:" + url);
		final String html = new FriendlayNetWorkHelper(FriendlayAdapter.TIMEOUT_TIME).getContentByGetType(url);
		Handler handler = adapter.configInterface.getHandler();
		if (TextUtils.isEmpty(html) || handler == null) {
			adapter.notifyResult(false, null);
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.loadHtml(html);
			}
		});
	}
}
