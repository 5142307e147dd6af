package renn.miniram.friendlay.adp.adapters;

import android.os.Handler;
import android.text.TextUtils;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;

/**
 * Requests the LmMob banner (adUrlFormat's nine slots, as the interstitial's task fills them) and
 * posts an image or text link for the parsed answer to the UI thread; parseResponse reports the
 * failures of the answer, including an empty one, and a missing handler is reported here.
 */
final class LmMobRequestTask implements Runnable {
	private final LXmXMXoXbAPIAdapter adapter;
	private final Ration ration;

	LmMobRequestTask(LXmXMXoXbAPIAdapter adapter, FriendlayAdapter self, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}

	@Override
	public void run() {
		String url = String.format(LXmXMXoXbAPIAdapter.adUrlFormat, "partner@mediation.example", ration.key,
				GetUserInfo.getPackageName(adapter.activity), GetUserInfo.getLmMobUID(adapter.activity), 0.0,
				adapter.adFormat, LXmXMXoXbAPIAdapter.buildUserAgent(), adapter.defaultHeight, adapter.defaultWidth);
		L.i("AdsMOGO SDK", "LmMob reurl:" + url);
		String json = new FriendlayNetWorkHelper(FriendlayAdapter.TIMEOUT_TIME).getContentByGetType(url);
		adapter.response = null;
		LXmXMXoXbAPIAdapter.parseResponse(adapter, json);
		Handler handler = adapter.configInterface.getHandler();
		if (adapter.response == null || adapter.response.getStatuscode() != 200 || handler == null) {
			adapter.reportResult(false, null);
			return;
		}
		String link = TextUtils.htmlEncode(String.valueOf(adapter.response.getClickurl()));
		String content = adapter.response.getType() == 3
				? "<p style='line-height:50px;text-align:center'>" + TextUtils.htmlEncode(String.valueOf(adapter.response.getTxt())) + "</p>"
				: "<img width='320' height='50' src='" + TextUtils.htmlEncode(String.valueOf(adapter.response.getImgurl())) + "'/>";
		final String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
				+ "<style type='text/css'>*{padding:0px;margin:0px;}</style><a href='" + link + "'>" + content + "</a>";
		handler.post(new Runnable() {
			@Override
			public void run() {
				LXmXMXoXbAPIAdapter.loadAdWebView(adapter, html);
			}
		});
	}
}
