package renn.miniram.friendlay.adp.adapters;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.model.obj.APIAD;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;

/**
 * Fetches the generic API ad for a ration: fills adUrlFormat with the key and the device
 * values, parses the JSON answer into apiAd and posts the banner HTML (an image with a link, or
 * a text link) to the UI thread; any gap on the way fails the request.
 */
final class ApiRequestRunnable implements Runnable {
	private final APIAdapter adapter;
	private final Ration ration;

	ApiRequestRunnable(APIAdapter adapter, FriendlayAdapter self, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}

	@Override
	public void run() {
		final android.app.Activity activity = adapter.activity;
		if (activity == null) {
			return;
		}
		int[] screen = FriendlayScreenCalc.getWidthAndHeight(activity);
		String url = String.format(APIAdapter.adUrlFormat, ration.key, "320", "50", GetUserInfo.getImei(activity),
				GetUserInfo.getIDByMAC(activity), "322", GetUserInfo.getImsi(activity),
				GetUserInfo.getNetworkType(activity), GetUserInfo.getOperators(activity),
				LeadboltAdapter.urlEncode(Build.MANUFACTURER), LeadboltAdapter.urlEncode(Build.MODEL),
				Build.VERSION.RELEASE, screen.length > 1 ? screen[0] : "", screen.length > 1 ? screen[1] : "",
				GetUserInfo.getLanguageCountry(), LeadboltAdapter.urlEncode(APIAdapter.userAgent),
				GetUserInfo.getCell(activity), GetUserInfo.getLac(activity), GetUserInfo.IsCanUseSdCard() ? "1" : "0",
				FriendlayScreenCalc.getDensity(activity), GetUserInfo.getPackageName(activity),
				LeadboltAdapter.urlEncode(GetUserInfo.getApplicationName(activity)), GetUserInfo.getAndroidId(activity));
		L.i("AdsMOGO SDK", "API reurl:" + url);
		String json = new FriendlayNetWorkHelper(FriendlayAdapter.TIMEOUT_TIME).getContentByGetType(url);
		adapter.apiAd = null;
		if (!TextUtils.isEmpty(json)) {
			APIAdapter.parseAdJson(adapter, json);
		}
		final APIAD ad = adapter.apiAd;
		Handler handler = adapter.configInterface.getHandler();
		if (ad == null || handler == null || (TextUtils.isEmpty(ad.adImg) && TextUtils.isEmpty(ad.adText))) {
			APIAdapter.sendResult(adapter, false, null);
			return;
		}
		adapter.sessionId = ad.sid;
		String content = TextUtils.isEmpty(ad.adImg) ? TextUtils.htmlEncode(ad.adText)
				: "<img src=\"" + ad.adImg + "\" width=\"100%\" height=\"100%\"/>";
		final String html = "<html><body style=\"margin:0;padding:0\"><a href=\"" + ad.linkUrl + "\">" + content
				+ "</a></body></html>";
		handler.post(new Runnable() {
			@Override
			public void run() {
				APIAdapter.showBannerWebView(adapter, html);
			}
		});
	}
}
