/*
 * Builds and sends one ad request for a BeiJingMobileInterstitialApiAdapter. It reads device and
 * screen details from the live activity, signs them with signParams and sends a GET through
 * FriendlayNetWorkHelper, then parses the JSON reply with parseAd into adapter.adData. The ad
 * record becomes an HTML snippet whose layout depends on the record's ad type and the configured
 * ad type. That snippet is posted to the config handler inside an InterstitialLoadTask. Each
 * failure path reports false through sendInterstitialRequestResult and stops.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;

final class BeiJingMobileRequestTask implements Runnable{
	private BeiJingMobileInterstitialApiAdapter adapter;
	
	BeiJingMobileRequestTask(BeiJingMobileInterstitialApiAdapter mAdapter) {
		adapter = mAdapter;
	}

	@Override
	public final void run() {
		// The do/while(false) wrapper never loops; it only lets the checks below leave early with
		// break.
		do {
			// A missing reference or a collected activity fails the request at once, since every
			// lookup below needs the activity.
			WeakReference<Activity> reference = adapter.configInterface.getActivityReference();
			if (reference == null) {
				adapter.sendInterstitialRequestResult(false);
				return;
			}
			Activity activity = reference.get();
			if (activity == null) {
				adapter.sendInterstitialRequestResult(false);
				return;
			}
			try {
				// The ration key is sent as appid, both in the signed map and as the third URL
				// value.
				String appId = adapter.getRation().key;
				String packageName = GetUserInfo.getPackageName(activity);
				String imei = GetUserInfo.getImei(activity);
				String client ="1";
				String operator = GetUserInfo.getProvidersName(activity);
				// Each of the three recognised operator names maps to code 1, 2 or 3, and any
				// other name, including an empty one, becomes 4. A null name throws here and ends
				// in the catch as a failure.
				if (operator.equals("中国移动")) {
					operator = "1";
				}else if(operator.equals("中国联通")){
					operator = "2";
				}else if(operator.equals("中国电信")){
					operator = "3";
				}else {
					operator = "4";
				}
				String ip = GetUserInfo.getIpAddress();
				String osVersion  = Build.VERSION.RELEASE;
				String aw;
				String ah;
				String adspacetype;
				// Ad type 2 asks for a 320x50 slot with space type 1. Type 128 uses space type 2,
				// with 780x400 in landscape or 480x700 otherwise. Any other type falls back to
				// 480x700 with space type 1.
				if (adapter.configCenter.getAdType() == 2){
					aw = "320";
					ah = "50";
					adspacetype = "1";
				}else if (adapter.configCenter.getAdType() == 128){
					if (FriendlayScreenCalc.getScreenIsHorizontal(activity)) {
						aw = "780";
						ah = "400";
					}else {
						aw = "480";
						ah = "700";
					}
					adspacetype = "2";
				}else {
					aw = "480";
					ah = "700";
					adspacetype = "1";
				}
				String timestamp =  ""+new Date().getTime();	//	毫秒时间
				String density = FriendlayScreenCalc.getDensity(activity)+"";
				String pw = "";		//手机屏幕宽度-pw
				String ph = "";		//手机屏幕高度-ph
				int[] screen = FriendlayScreenCalc.getWidthAndHeight(activity);
				// pw and ph stay empty strings unless the array holds at least two values, width
				// first.
				if (screen.length>1) {
					pw = screen[0]+"";
					ph = screen[1]+"";
				}
				// The map holds every query value except the signature, so signParams hashes the
				// same values that go into the URL.
				HashMap<String, String> allMap = new HashMap<String, String>();
				allMap.put("key", "mogo");
				allMap.put("plat", "3");
				allMap.put("appid", appId);
				allMap.put("packagename", packageName);
				allMap.put("uuid", imei);
				allMap.put("client", client);
				allMap.put("operator", operator);
				allMap.put("adspacetype", adspacetype);
				allMap.put("ip", ip);
				allMap.put("os_version", osVersion);
				allMap.put("aw", aw);
				allMap.put("ah", ah);
				allMap.put("timestamp", timestamp);
				allMap.put("density", density);
				allMap.put("pw", pw);
				allMap.put("ph", ph);
				String md5 = BeiJingMobileInterstitialApiAdapter.signParams(allMap, "mogo");
				// The argument order must match the placeholders in dispatchUrlFormat. The
				// signature sits between timestamp and density here, and only the URL carries it.
				String strUrl = String.format(adapter.dispatchUrlFormat,  "mogo", "3", appId,packageName,imei,client,operator,adspacetype,ip,osVersion,aw,ah,timestamp,md5,density,pw,ph);
				L.d("AdsMOGO SDK", "BeiJingMobile api reurl:" + strUrl);
				FriendlayNetWorkHelper helper = new FriendlayNetWorkHelper(BeiJingMobileInterstitialApiAdapter.TIMEOUT_TIME);
				String htmlStr = helper.getContentByGetType(strUrl);
				L.i("AdsMOGO SDK", "BeiJingMobile api htmlStr:" + htmlStr);

				// A null or empty body counts as failure; break leaves the do block with nothing
				// more to run.
				if (TextUtils.isEmpty(htmlStr)) {
					adapter.sendInterstitialRequestResult(false);
					L.e("AdsMOGO SDK", "BeiJingMobile api htmlStr is null");
					break;
				}
				JSONObject jsonObject=new JSONObject(htmlStr);
				// Any status other than "100" fails. getString throws when the field is missing,
				// and the catch turns that into a failure too.
				String status = jsonObject.getString("status");
				if (status.equals("100")) {
					
				}else {
					adapter.sendInterstitialRequestResult(false);
					L.e("AdsMOGO SDK", "BeiJingMobile api status is not 100  status == " + status);
					break;
				}
				// A null from parseAd means the reply could not be turned into an ad record.
				adapter.adData = BeiJingMobileInterstitialApiAdapter.parseAd(htmlStr);
				if (adapter.adData == null) {
					adapter.sendInterstitialRequestResult(false);
					break;
				} else {
					// The base markup used by every case declares UTF-8 and zeroes padding and
					// margin. If record type 1 arrives with a configured type other than 2 or 128,
					// this base markup alone is shown.
					String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
					switch(adapter.adData.getAd_type()){
						case 1:	//大图
							// Record type 1 needs both a link and an image. Configured type 2
							// fixes the image at 320x50, and type 128 stretches it to 100% of the
							// view.
							if (!TextUtils.isEmpty(adapter.adData.getUrl()) && !TextUtils.isEmpty(adapter.adData.getImg())) {
								if (adapter.configCenter.getAdType() == 2) {
									// The onerror and onload attributes call
									// window.javaScriptInterface, so the WebView showing this
									// markup needs a bridge registered under that name.
									html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
											+ String.format("<a href='%s'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\"  width='320' height='50' src='%s'></img></a>", TextUtils.htmlEncode(adapter.adData.getUrl()), TextUtils.htmlEncode(adapter.adData.getImg()));
								}else if(adapter.configCenter.getAdType() == 128){
									html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
											+ String.format("<a href='%s'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\"  width='%s' height='%s' src='%s'></img></a>", TextUtils.htmlEncode(adapter.adData.getUrl()), "100%", "100%", TextUtils.htmlEncode(adapter.adData.getImg()));
								}
							} else {
								adapter.sendInterstitialRequestResult(false);
								return;
							}
						break;
						case 2:	//小图
							// Record type 2 needs an icon and text. The record's background colour
							// gets a '#' prefix, so "FF0000" becomes "#FF0000". Every value is
							// HTML-encoded before it goes into the markup.
							if (!TextUtils.isEmpty(adapter.adData.getIconurl()) && !TextUtils.isEmpty(adapter.adData.getAdtext())) {
								html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
										+ String.format("<div style='width:320px;height:50px;background-color:%s'><a href='www.baidu.com'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" style='width:44px;height:44px;float:left;padding-bottom:3; padding-left:3; padding-right:6; padding-top:3;' src='%s'></img> <table width=\"267\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" ><tr height=\"50\"><td height=\"50\"align=\"left\" >%s</td></tr></table></a></div>", TextUtils.htmlEncode("#" +  adapter.adData.getBackgroundcolor()), TextUtils.htmlEncode(adapter.adData.getIconurl()), TextUtils.htmlEncode(adapter.adData.getAdtext()));
							} else {
								adapter.sendInterstitialRequestResult(false);
								return;
							}
						break;
						case 3:
							// Record type 3 uses the record body as the whole page, without the
							// base markup.
							if(TextUtils.isEmpty(adapter.adData.getBody())){
								adapter.sendInterstitialRequestResult(false);
								return;
							}else{
								html = adapter.adData.getBody();
							}
						break;
						case 4:
							// Record type 4 needs only an image, drawn at 320x50.
							if(!TextUtils.isEmpty(adapter.adData.getImg())){
								html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
										+ String.format("<a href='www.baidu.com'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" width='320' height='50' src='%s'></img></a>", TextUtils.htmlEncode(adapter.adData.getImg()));
							}else{
								adapter.sendInterstitialRequestResult(false);
								return;
							}
						break;
						// Any unknown record type fails.
						default:
							adapter.sendInterstitialRequestResult(false);
							return;
					}
					// Posting to the handler runs InterstitialLoadTask on that handler's thread;
					// with no handler the request fails instead.
					Handler mHandler = adapter.configInterface.getHandler();
					if (mHandler == null) {
						adapter.sendInterstitialRequestResult(false);
						L.e("AdsMOGO SDK", "BeiJingMobile api handler is null");
					} else {
						mHandler.post(new InterstitialLoadTask(adapter, html));
					}
				}
			} catch (Exception e) {
				// Network, JSON and lookup errors all end here and are reported as failure.
				e.printStackTrace();
				L.e("AdsMOGO SDK", "BeiJingMobile api RequestAd error : " + e.getMessage());
				adapter.sendInterstitialRequestResult(false);
			}
		} while (false);
	}
	
}
