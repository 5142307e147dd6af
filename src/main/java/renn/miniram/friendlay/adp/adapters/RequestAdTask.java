/*
 * Collects device and app parameters, signs them, fills the adapter's URL template and fetches a
 * JSON reply with a GET. The reply must carry status 100 before it is parsed into the adapter's ad
 * field. The ad type then picks an HTML snippet, which is posted as a BeiJingLoadTask to the
 * config handler. Every early exit and any exception reports failure through notifyAdResult
 * instead.
 */
package renn.miniram.friendlay.adp.adapters;

import android.os.Handler;
import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;

final class RequestAdTask implements Runnable {
	private BeiJingMobileApiAdapter adapter;

	RequestAdTask(BeiJingMobileApiAdapter BeiJingMobileApiAdapter) {
		this.adapter = BeiJingMobileApiAdapter;
	}

	public final void run() {
		try {
			// 外部参数
			String strAdSource = "mogo";
			String strPlat = "3";
			// The app id sent is the ration's key.
			String strAppId = this.adapter.getRation().key;
			String strPackageName = GetUserInfo.getPackageName(this.adapter.activity); // 开发者应用包名
			String strUuid = GetUserInfo.getImei(this.adapter.activity);
			String strClient = "1";
			String strOperator = GetUserInfo.getProvidersName(adapter.activity); // 基站运营商
																			// 1:Mobile
																			// 2:Unicom
																			// 3:Telecom
			if (strOperator.equals("中国移动")) {
				strOperator = "1";
			} else if (strOperator.equals("中国联通")) {
				strOperator = "2";
			} else if (strOperator.equals("中国电信")) {
				strOperator = "3";
			}else{
				strOperator = "4";
			}
			
			String strAdSpaceType = "1";
			String strIp = GetUserInfo.getIpAddress(); 
			String strOSVersion = android.os.Build.VERSION.RELEASE;
			String strAw = "", strAh = ""; // 广告预期尺寸
			// Banner type 2 asks for a 320x50 ad, and every other type asks for 480x700.
			if (this.adapter.configCenter
					.getAdType() == 2) {
				strAw = "320";
				strAh = "50";
			} else {
				strAw = "480";
				strAh = "700";
			}
			// Milliseconds since the epoch, written as a decimal string.
			String strTimestamp = new Date().getTime() + ""; 

			String strDensity = FriendlayScreenCalc
					.getDensity(adapter.activity) + "";
			String strPw = "", strPh = "";
			int[] screen = FriendlayScreenCalc.getWidthAndHeight(adapter.activity);
			// With fewer than two screen values, pw and ph stay empty strings.
			if (screen.length > 1) {
				strPw = screen[0] + "";
				strPh = screen[1] + "";
			}

			// 参数存入hashmap
			HashMap<String, String> argList = new HashMap<String, String>();
			argList.put("key", strAdSource);
			argList.put("plat", strPlat);
			argList.put("appid", strAppId);
			argList.put("packagename", strPackageName);
			argList.put("uuid", strUuid);
			argList.put("client", strClient);
			argList.put("operator", strOperator);
			argList.put("adspacetype", strAdSpaceType);
			argList.put("ip", strIp);
			argList.put("os_version", strOSVersion);
			argList.put("aw", strAw);
			argList.put("ah", strAh);
			argList.put("timestamp", strTimestamp);
			argList.put("density", strDensity);
			argList.put("pw", strPw);
			argList.put("ph", strPh);
			// The signature is computed from the whole map, so a parameter must be in argList to
			// be covered by it.
			String strSign = BeiJingMobileApiAdapter.sign(argList, "mogo");
			// The arguments follow the template's placeholder order, with the signature after the
			// timestamp and before density; changing the order on either side breaks the URL.
			String url = String.format(this.adapter.dispatchUrlTemplate, strAdSource, strPlat,
					strAppId, strPackageName, strUuid, strClient, strOperator,
					strAdSpaceType, strIp, strOSVersion, strAw, strAh,
					strTimestamp, strSign, strDensity, strPw, strPh);

			L.d("AdsMOGO SDK", "BeiJingMobile api reurl:" + url);
			String htmlStr = new FriendlayNetWorkHelper(
					BeiJingMobileApiAdapter.TIMEOUT_TIME)
					.getContentByGetType(url);
			L.i("AdsMOGO SDK", "BeiJingMobile api htmlStr:" + htmlStr);
			if (TextUtils.isEmpty(htmlStr)) {
				this.adapter.notifyAdResult(false, null);
				L.e("AdsMOGO SDK",
						"BeiJingMobile api htmlStr is null");
				return;
			}

			// getString throws when status is missing, which also ends in the failure catch.
			JSONObject jsonObj = new JSONObject(htmlStr);
			String status = jsonObj.getString("status");
			if (!status.equals("100")) {
				this.adapter.notifyAdResult(false, null);
				L.e("AdsMOGO SDK",
						"BeiJingMobile api status is not 100"+"  status == "+status);
				return;
			}

			// The body is parsed a second time into the ad object, and a null ad counts as
			// failure.
			this.adapter.ad = BeiJingMobileApiAdapter
					.parseAd(htmlStr);
			if (this.adapter.ad == null) {
				this.adapter.notifyAdResult(false, null);
				return;
			}

			// This header is shared by types 1, 2 and 4; type 3 replaces it with the ad's own
			// body.
			String jsStr = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
			switch (this.adapter.ad.getAd_type()) {
			case 1:
				// Type 1 needs both a link and an image, but only the type 2 banner adds the
				// linked image; otherwise only the header is posted.
				if (TextUtils.isEmpty(this.adapter.ad.getUrl()) || TextUtils.isEmpty(this.adapter.ad.getImg())){
					this.adapter.notifyAdResult(false, null);
					return;
				}
				if (this.adapter.configCenter
						.getAdType() == 2) {
					jsStr += String
							.format("<a href='%s'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" width='320' height='50' src='%s'></img></a>",
									this.adapter.ad.getUrl(), this.adapter.ad
											.getImg());
				}
				break;

			case 2:
				if (TextUtils.isEmpty(this.adapter.ad.getIconurl()) || TextUtils.isEmpty(this.adapter.ad.getAdtext())){
					this.adapter.notifyAdResult(false, null);
					return;
				}
				// The background colour arrives without a leading hash, so one is prefixed,
				// turning ffffff into #ffffff. The 44 icon plus 3 and 6 side padding makes 53, and
				// with the 267 table that fills the 320 width.
				jsStr += String
						.format("<div style='width:320px;height:50px;background-color:%s'><a href='www.baidu.com'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" style='width:44px;height:44px;float:left;padding-bottom:3; padding-left:3; padding-right:6; padding-top:3;' src='%s'></img> <table width=\"267\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" ><tr height=\"50\"><td height=\"50\"align=\"left\" >%s</td></tr></table></a></div>",
								"#" + this.adapter.ad.getBackgroundcolor(),
								this.adapter.ad.getIconurl(),
								this.adapter.ad.getAdtext());
				break;

			case 3:
				if (TextUtils.isEmpty(this.adapter.ad.getBody())){
					this.adapter.notifyAdResult(false, null);
					return;
				}
				// The body is used as complete HTML, without the shared header.
				jsStr = this.adapter.ad.getBody();
				break;
			case 4:
				if (TextUtils.isEmpty(this.adapter.ad.getImg())){
					this.adapter.notifyAdResult(false, null);
					return;
				}
				jsStr += String
						.format("<a href='www.baidu.com'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" width='320' height='50' src='%s'></img></a>",
								this.adapter.ad.getImg());
				break;
			// Unknown ad types fail without posting anything.
			default:
				this.adapter.notifyAdResult(false, null);
				return;
			}

			Handler handler = this.adapter.configInterface
					.getHandler();
			// Without a handler, the snippet cannot be handed on, so the request fails.
			if (handler == null) {
				this.adapter.notifyAdResult(false, null);
				L.e("AdsMOGO SDK",
						"BeiJingMobile api handler is null");
				return;
			}
			handler.post(new BeiJingLoadTask(this.adapter, jsStr));
		} catch (Exception e) {
			// Covers JSON, network and null errors from any step above and ends in a failure
			// report.
			e.printStackTrace();
			L.e("AdsMOGO SDK",
					"BeiJingMobile api RequestAd error : " + e.getMessage());
			this.adapter.notifyAdResult(false, null);
		}
	}
}
