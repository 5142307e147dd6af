/*
 * Builds a request URL for LeadboltAdapter from the ration key JSON and device details, then
 * fetches the ad markup with the adapter's timeout. It posts a LeadboltLoadTask to the config
 * handler, so the markup is loaded on that handler's thread and not on this one. Each failure path
 * calls reportResult(false, null) and stops: a bad or empty key, an empty response or a missing
 * handler.
 */
package renn.miniram.friendlay.adp.adapters;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import org.json.JSONObject;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;

/*
 * 功能描述 处理网络请求广告
 */
final class LeadboltFetchTask implements Runnable {
	private LeadboltAdapter adapter;

	LeadboltFetchTask(LeadboltAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		String section_id = "";
		String secret_key = "";
		try {
			// The ration key must be JSON with both section_id and secret_key; a missing field
			// throws and fails the request.
			JSONObject jsonObject = new JSONObject(adapter.getRation().key);
			section_id = jsonObject.getString("section_id");
			secret_key = jsonObject.getString("secret_key");
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "Leadbolt api get key err:"
					+ e);
			adapter.reportResult(false, null);
			return;
		}
		// Fields that are present but empty fail the same way.
		if (TextUtils.isEmpty(section_id) || TextUtils.isEmpty(secret_key)) {
			adapter.reportResult(false, null);
			L.e("AdsMOGO SDK", "Leadbolt api key is null");
			return;
		}
		String user_ip = GetUserInfo.getIpAddress();
		String user_agent = adapter.userAgent;
		String width = "";
		String height = "";
		int[] widthAndHeight = FriendlayScreenCalc
				.getWidthAndHeight(adapter.activity);
		// If the screen calculation returns fewer than two values, width and height stay empty
		// strings in the URL.
		if (widthAndHeight.length > 1) {
			width = "" + widthAndHeight[0];
			height = "" + widthAndHeight[1];
		}
		String mac_address = GetUserInfo.getIDByMAC(adapter.activity);
		String os_version = Build.VERSION.RELEASE;
		String udid = GetUserInfo.getImei(adapter.activity);
		String connectType = "Carrier";
		// Network type "2" is sent as Wifi; any other value, including an unknown one, is sent as
		// Carrier.
		if (GetUserInfo.getNetworkType(adapter.activity).equals("2")) {
			connectType = "Wifi";
		}
		String manufacturer = Build.MANUFACTURER;
		// Manufacturer and model are URL-encoded before formatting because device strings may
		// contain spaces.
		manufacturer = LeadboltAdapter.urlEncode(manufacturer);
		String model = Build.MODEL;
		model = LeadboltAdapter.urlEncode(model);

		// The arguments are positional and must match the placeholders in adFeedUrlFormat; "320"
		// and "50" are fixed ad size values, and model fills two slots.
		String adUrl = String
				.format(adapter.adFeedUrlFormat, section_id, secret_key, user_ip,
						user_agent, "320", "50", "xhtml", width, height,
						"Text,Image", "2", mac_address, os_version, model,
						connectType, manufacturer, model, udid);

		// 日志中隐藏secret_key
		L.i("AdsMOGO SDK", "Leadbolt api reurl:"
				+ adUrl.replace(secret_key, "***"));
		// An empty or null response fails the request below.
		String htmlStr = new FriendlayNetWorkHelper(LeadboltAdapter.TIMEOUT_TIME)
				.getContentByGetType(adUrl);
		L.i("AdsMOGO SDK", "Leadbolt api htmlStr:"
				+ htmlStr);
		if (TextUtils.isEmpty(htmlStr)) {
			adapter.reportResult(false, null);
			L.e("AdsMOGO SDK",
					"Leadbolt api htmlStr is null");
			return;
		}
		Handler handler = adapter.configInterface.getHandler();
		// Without a handler the markup cannot reach the web view's thread, so the request is
		// reported as failed.
		if (handler == null) {
			adapter.reportResult(false, null);
			L.e("AdsMOGO SDK", "Leadbolt api handler is null");
			return;
		}
		handler.post(new LeadboltLoadTask(adapter, htmlStr));
	}
}
