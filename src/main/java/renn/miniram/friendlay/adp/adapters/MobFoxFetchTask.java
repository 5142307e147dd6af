/*
 * Builds a request URL for MobFoxBannerApiAdapter from the ration key JSON, device details and an
 * optional location, then fetches the XML reply. It stores the parsed result in adapter.mobFox,
 * where MobFoxWebViewClient later reads the click URL and click type. Only a textAd with non-empty
 * HTML is posted to the config handler as a MobFoxLoadTask. Every other outcome calls
 * notifyAdResult(false, null): a bad key, a null parse, noAd, empty HTML, a missing handler or any
 * other type.
 */
package renn.miniram.friendlay.adp.adapters;

import android.os.Handler;
import android.text.TextUtils;

import org.json.JSONObject;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;

/*
 * 功能描述 处理网络请求广告
 */
final class MobFoxFetchTask implements Runnable {
	private MobFoxBannerApiAdapter adapter;

	MobFoxFetchTask(MobFoxBannerApiAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		String publisherId = "";
		try {
			JSONObject jsonObject = new JSONObject(adapter.getRation().key);
			publisherId = jsonObject.getString("publisherId");// 广告商id
			// Reading requestURL makes a key without that field fail here, even though its value
			// is not kept.
			jsonObject.getString("requestURL");// 请求广告地址
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "mobFox api get key err:" + e);
			adapter.notifyAdResult(false, null);
			return;
		}
		if (TextUtils.isEmpty(publisherId)) {
			adapter.notifyAdResult(false, null);
			L.e("AdsMOGO SDK", "mobFox api key is null");
			return;
		}
		String ui_useragent = adapter.userAgent;// 用户终端信息
		String ui_ip_address = GetUserInfo.getIpAddress();// 用户ip地址
		String s_test_mode = "";
		// The ration's testmodel flag selects "test"; otherwise "live" is sent.
		if (adapter.getRation().testmodel) {
			// 测试模式
			s_test_mode = "test";
		} else {
			// 活动模式
			s_test_mode = "live";
		}
		String o_device_id = GetUserInfo.getImei(adapter.activity);// 用户ID
		String i_dnt = "0";
		String p_version = "2.0";
		String l_location_auto = "";
		// The stored string is "latitude,longitude". For example, "31.2,121.4" gives
		// "&longitude=121.4&latitude=31.2"; a value with no comma adds nothing.
		if (adapter.configCenter != null
				&& !TextUtils.isEmpty(adapter.configCenter
						.getLatitudeAndlongitude())) {
			String[] location = adapter.configCenter.getLatitudeAndlongitude()
					.split(",");
			if (location.length > 1) {
				l_location_auto = "&longitude=" + location[1] + "&latitude="
						+ location[0];
			}
		}

		String s_width = "320";// 频位宽
		String s_height = "50";// 频位高

		// The arguments are positional and must match requestUrl's placeholders; the location part
		// is already a query fragment, or it is empty.
		String html = String.format(adapter.requestUrl, publisherId,
				ui_useragent, ui_ip_address, s_test_mode, i_dnt, o_device_id,
				p_version, l_location_auto, s_width, s_height);
		L.i("AdsMOGO SDK", "mobfox api reurl:" + html);
		String xmlStr = new FriendlayNetWorkHelper(
				MobFoxBannerApiAdapter.TIMEOUT_TIME)
				.getContentByGetType(html);
		L.i("AdsMOGO SDK", "mobfox api xmlStr:" + xmlStr);
		// 解析xml
		adapter.mobFox = MobFoxBannerApiAdapter.parseMobFoxXml(xmlStr);
		if (adapter.mobFox == null) {
			L.e("AdsMOGO SDK", "mobfox is null");
			adapter.notifyAdResult(false, null);
		} else if (adapter.mobFox.getType().equals("noAd")) {
			L.e("AdsMOGO SDK", "mobfox noAd");
			adapter.notifyAdResult(false, null);
		} else if (adapter.mobFox.getType().equals("textAd")) {
			if (TextUtils.isEmpty(adapter.mobFox.getHtmlString())) {
				L.e("AdsMOGO SDK",
						"mobfox HtmlString is null");
				adapter.notifyAdResult(false, null);
			} else {
				Handler handler = adapter.configInterface.getHandler();
				if (handler == null) {
					adapter.notifyAdResult(false, null);
					L.e("AdsMOGO SDK",
							"mobfox api handler is null");
					return;
				}
				// The HTML reaches the web view only inside the posted task, on the handler's
				// thread.
				handler.post(new MobFoxLoadTask(adapter, adapter.mobFox
						.getHtmlString()));
			}
		} else {
			L.e("AdsMOGO SDK",
					"mobfox nonsupport adtype:" + adapter.mobFox.getType());
			adapter.notifyAdResult(false, null);
		}
	}
}
