package renn.miniram.friendlay.adp.adapters;

import android.os.Handler;
import android.text.TextUtils;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.encryption.SHA1;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;

/**
 * Requests the Mojiva banner: the ration key is the zone, the other slots of requestUrl carry the
 * device; the HTML answer goes to the UI thread through MojivaLoadTask, an empty one fails.
 */
final class MojivaRequestTask implements Runnable {
	private final MojivaAdapter adapter;

	MojivaRequestTask(MojivaAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		String androidId = GetUserInfo.getAndroidId(adapter.activity);
		String odin1 = "";
		try {
			odin1 = SHA1.SHA(androidId);
		} catch (Exception e) {
		}
		String url = String.format(adapter.requestUrl, adapter.getRation().key, GetUserInfo.getIpAddress(),
				adapter.userAgent, GetUserInfo.getImei(adapter.activity), GetUserInfo.getIDByMAC(adapter.activity),
				odin1, androidId, "1", "3", "1", "320", "50", "1", FriendlayAdapter.TIMEOUT_TIME / 1000);
		L.i("AdsMOGO SDK", "mojiva reurl:" + url);
		String html = new FriendlayNetWorkHelper(FriendlayAdapter.TIMEOUT_TIME).getContentByGetType(url);
		Handler handler = adapter.configInterface.getHandler();
		if (TextUtils.isEmpty(html) || handler == null) {
			adapter.notifyAdResult(false, null);
			return;
		}
		handler.post(new MojivaLoadTask(adapter, html));
	}
}
