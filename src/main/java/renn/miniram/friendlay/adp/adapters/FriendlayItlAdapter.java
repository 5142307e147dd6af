/*
 * Requests an interstitial ad from a server, parses the XML reply into an S2sEntity and shows it
 * in a WebView, either inside a dialog or in a separate activity for video ads. handle() loads
 * close-delay and show-mode settings, starts the timeout, captures the WebView user agent and
 * starts ItlS2sRequestTask on a new thread. getAdRequestUrl, postRequest and parseS2sXml produce
 * the URL, the signed form POST and the parsed entity. showApiAd and loadAdView then build the
 * view, and showInterstitialAd displays it. Shared fields carry state between these steps: appId,
 * rationKey, macId, horizontal, density, s2sEntity, webView and closeDelay.
 * sendInterstitialRequestResult reports success or failure to the listener at most once, because
 * it clears the listener afterwards.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.video.InterstitialDialog;
import renn.miniram.friendlay.video.ShowFullScreenDialog;
import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.controller.SendClickSingleton;
import renn.miniram.friendlay.encryption.MD5;
import renn.miniram.friendlay.itl.AdapterRegistry;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Extra;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.model.obj.S2sEntity;
import renn.miniram.friendlay.mriad.view.FriendlayRMWebView;
import renn.miniram.friendlay.util.FriendlayRequestDomain;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.FriendlayUtil;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;

/**
 * 插屏广告适配器
 *
 *
 */
public class FriendlayItlAdapter extends FriendlayAdapter {
	/**
	 * Created only on the non-rich-media path of showInterstitialAd; handleLandingClick and
	 * closeInterstitialAD close it when it exists.
	 */
	private ShowFullScreenDialog fullScreenDialog;
	/**
	 * 应用id
	 */
	String appId;
	/**
	 * 设备id
	 */
	String macId;
	/**
	 * 渠道key
	 */
	String rationKey;
	/**
	 * 密度
	 */
	double density;
	/**
	 * 渠道nid
	 */
	private String rationNid = "";
	/**
	 * 渠道类型
	 */
	private int rationType = 0;
	/**
	 * 关闭倒计时
	 */
	private int closeDelay = 0;
	/**
	 * Defaults to 1 and is replaced in handle() by the config extra's ib value; it is passed
	 * unchanged to the ShowFullScreenDialog constructor.
	 */
	private int showMode = 1;
	/**
	 * 插屏
	 */
	InterstitialDialog displayHelper;
	/**
	 * userAgent
	 */
	private String userAgent = "";
	/**
	 * Stays -1 until loadAdView starts a load; it becomes 0 for URL and rich-media loads, and 0 or
	 * 1 for inline HTML depending on whether the HTML contains the load-action URL.
	 */
	int loadState = -1;
	int adState = 0;
	/**
	 * 是否已发送点击统计
	 */
	private boolean clickCountSent = false;
	/**
	 * 屏幕是否水平
	 */
	private boolean horizontal = false;
	/**
	 * 域名格式
	 */
	String hostFormat = "%s://%s.%s.example";
	/**
	 * 广告信息
	 */
	S2sEntity s2sEntity;
	/**
	 * Built by loadAdView, as a FriendlayRMWebView when rm is 1 and mraid.js was injected,
	 * otherwise as a plain WebView; showInterstitialAd casts it back to FriendlayRMWebView when rm
	 * is 1.
	 */
	WebView webView;
	/**
	 * 请求接口
	 */
	private String requestUrlFormat = "http://api2.%s%s/ad/%s/%s/%s";
	/**
	 * 点击接口
	 */
	private String clickUrlFormat = "http://api2.%s%s/clk/%s/%s/%s/%s";
	public Handler handler = new ResultHandler(this);

	/**
	 * The configured nid and type are saved here because parseS2sXml and showApiAd overwrite them
	 * on the shared Ration, and sendInterstitialRequestResult restores them after a failed
	 * request.
	 */
	public FriendlayItlAdapter(FriendlayConfigInterface adsMogoCoreInterface,
			Ration ration) {
		super(adsMogoCoreInterface, ration);
		rationNid = ration.nid;
		rationType = ration.type;
		L.d("Friendlay SDK", "start FriendlayItlAdapter");

	}

	/**
	 * 获取请求接口
	 */
	final String getAdRequestUrl() {
		FriendlayConfigInterface friendlayCoreConfigInterface = adsMogoConfigInterfaceReference
				.get();
		appId = friendlayCoreConfigInterface.getFriendlayConfigCenter()
				.getAppid();
		// 接口参数
		String sourceId = "322";
		// 渠道类型
		String channelType = "";
		// Uses the ration's current type, which an earlier parseS2sXml call may already have
		// replaced with the server's type.
		channelType = getRation().type + "";
		String adUrl = null;
		try {
			// 拼装接口
			adUrl = String.format(requestUrlFormat,
					FriendlayRequestDomain.getSecondDomain(), getThirdDomain(),
					sourceId, appId, channelType);

		} catch (Exception e) {
			L.e("Friendlay SDK", "getRequestUtl err:" + e);
		}
		// Null when formatting or domain lookup throws.
		return adUrl;
	}

	/**
	 * 将map转换为json字符串
	 */
	private static String toJsonString(HashMap map) {
		// Used by parseS2sXml to pack several child values of one nw element into a single key
		// string; a null map or a conversion error yields null.
		if (map == null)
			return null;
		try {
			return new JSONObject(map).toString();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns null when the activity is gone; otherwise returns the ordered P-numbered form
	 * fields. As side effects it sets rationKey and macId, which the Signature header in
	 * postRequest reads, and horizontal, which the layout in showInterstitialAd reads.
	 */
	private ArrayList buildRequestParams() {
		Activity activity = null;
		try {
			activity = (Activity) ((FriendlayConfigInterface) adsMogoConfigInterfaceReference
					.get()).getActivityReference().get();
		} catch (Exception e) {
		}
		if (activity == null) {
			return null;
		}
		rationKey = getRation().key;
		String appName = GetUserInfo.getApplicationName(activity);
		String uag = userAgent;
		macId = GetUserInfo.getIDByMAC(activity);
		String imei = GetUserInfo.getImei(activity);
		String imsi = GetUserInfo.getImsi(activity);
		String nt = GetUserInfo.getNetworkType(activity);
		// The network-type codes 1 and 2 are swapped before sending, so "1" goes out as "2"; every
		// other value is sent as returned.
		if (nt.equals("1")) {
			nt = "2";
		} else if (nt.equals("2")) {
			nt = "1";
		}
		// The first five digits of the IMSI, which are the mobile country and network codes; the
		// field is empty when the IMSI is null or shorter than five characters.
		String op = imsi != null && imsi.length() >= 5 ? imsi.substring(0, 5) : "";
		String dt = urlEncode(Build.MODEL);
		String os = "Android_" + Build.VERSION.RELEASE;
		int[] widthAndHeight = FriendlayScreenCalc.getWidthAndHeight(activity);
		String ht = "";
		String wd = "";
		// Index 0 is the width and index 1 the height; both stay empty when the array has fewer
		// than two entries.
		if (widthAndHeight.length > 1) {
			ht = widthAndHeight[1] + "";
			wd = widthAndHeight[0] + "";
		}
		String p22 = "";
		String ll = ((FriendlayConfigInterface) adsMogoConfigInterfaceReference
				.get()).getFriendlayConfigCenter().getLatitudeAndlongitude();
		// The stored pair is swapped, so a config value of "31.2,121.5" is sent as "121.5,31.2"; a
		// value without a comma sends an empty P22.
		if (!TextUtils.isEmpty(ll)) {
			String[] values = ll.split(",");
			if (values.length > 1) {
				p22 = values[1] + "," + values[0];
			}
		}
		L.i("Friendlay SDK", "p22---->" + "ll:" + ll + "p22:" + p22);
		// The flag is inverted: a ration in test mode sends "0" and a live ration sends "1".
		String testmode = getRation().testmodel ? "0" : "1";
		String c = ((FriendlayConfigInterface) adsMogoConfigInterfaceReference
				.get()).getFriendlayConfigCenter().getCountryCode();
		String ai = GetUserInfo.getAndroidId(activity);
		String ma = urlEncode(Build.MANUFACTURER);
		String mt = GetUserInfo.IsCanUseSdCard() ? "1" : "0";
		String la = GetUserInfo.getLac(activity);
		String ce = GetUserInfo.getCell(activity);
		// Whatever showApiAd last stored; before showApiAd has run, the double default makes this
		// "0.0".
		String px = density + "";
		String pk = GetUserInfo.getPackageName(activity);
		horizontal = FriendlayScreenCalc.getScreenIsHorizontal(activity);
		// "2" means landscape and "1" portrait; the field is kept because showInterstitialAd
		// chooses its scaling branch from it.
		String to = horizontal ? "2" : "1";
		String channel = FriendlayUtil.channel;
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("P01", rationKey));
		nameValuePairs.add(new BasicNameValuePair("P02", "0"));
		nameValuePairs.add(new BasicNameValuePair("P03", "0"));
		nameValuePairs.add(new BasicNameValuePair("P04", "2"));
		nameValuePairs.add(new BasicNameValuePair("P05", appName));
		nameValuePairs.add(new BasicNameValuePair("P11", uag));
		nameValuePairs.add(new BasicNameValuePair("P12", macId));
		nameValuePairs.add(new BasicNameValuePair("P13", imei));
		nameValuePairs.add(new BasicNameValuePair("P14", imsi));
		nameValuePairs.add(new BasicNameValuePair("P16", nt));
		nameValuePairs.add(new BasicNameValuePair("P17", op));
		nameValuePairs.add(new BasicNameValuePair("P18", dt));

		if (!TextUtils.isEmpty(os)) {
			nameValuePairs.add(new BasicNameValuePair("P19", os));
		}
		if (!TextUtils.isEmpty(os)) {
			nameValuePairs.add(new BasicNameValuePair("P20", ht));
		}
		if (!TextUtils.isEmpty(os)) {
			nameValuePairs.add(new BasicNameValuePair("P21", wd));
		}
		nameValuePairs.add(new BasicNameValuePair("P22", p22));
		nameValuePairs.add(new BasicNameValuePair("P23", testmode));
		nameValuePairs.add(new BasicNameValuePair("P24", c));
		nameValuePairs.add(new BasicNameValuePair("P25", ai));
		nameValuePairs.add(new BasicNameValuePair("P26", ma));
		nameValuePairs.add(new BasicNameValuePair("P27", mt));
		nameValuePairs.add(new BasicNameValuePair("P28", la));
		nameValuePairs.add(new BasicNameValuePair("P29", ce));
		nameValuePairs.add(new BasicNameValuePair("P30", px));
		nameValuePairs.add(new BasicNameValuePair("P31", pk));
		nameValuePairs.add(new BasicNameValuePair("P32", to));
		nameValuePairs.add(new BasicNameValuePair("P33", 128 + ""));
		nameValuePairs.add(new BasicNameValuePair("P35", channel));
		return nameValuePairs;
	}

	/**
	 * UTF-8 is always supported, so the catch path only exists to satisfy the checked exception
	 * and would return the input unchanged.
	 */
	private static String urlEncode(String param) {
		try {
			param = URLEncoder.encode(param, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return param;
	}

	/**
	 * 请求数据
	 */
	final String postRequest(String urlPath) {
		// Returns the response body only for status 200; any other status or any exception yields
		// null.
		String requestResult = null;
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_TIME);
		HttpClient httpClient = new DefaultHttpClient(params);
		HttpPost httpRequst = new HttpPost(FriendlayRequestDomain.toServer(urlPath));
		// 添加头,AuthKey为固定值
		httpRequst.setHeader("AuthKey", "YOUR_AUTH_KEY");
		// Must run before the Signature header is built, because it fills rationKey and macId. The
		// signature is the MD5 of "322", appId, ration type, rationKey and macId concatenated in
		// that order.
		ArrayList parameters = buildRequestParams();
		// 添加头,signature为 322 + appid + 渠道type + 渠道key + mac 的MD5
		httpRequst.setHeader("Signature", MD5.MD5Encode("322" + appId
				+ getRation().type + rationKey + macId));
		try {
			HttpEntity postEntity = new UrlEncodedFormEntity(parameters,
					"UTF-8");
			httpRequst.setEntity(postEntity);
			HttpResponse httpResponse = httpClient.execute(httpRequst);
			int sCode = httpResponse.getStatusLine().getStatusCode();
			if (sCode == 200) {
				HttpEntity he = httpResponse.getEntity();
				requestResult = EntityUtils.toString(he);
			} else {
				L.e(
						"Friendlay SDK",
						"S2S StatusCode :"
								+ httpResponse.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			L.e("Friendlay SDK", "httpRequesGetHtml err:" + e);
		}
		return requestResult;
	}

	/**
	 * Reads elements only after a MogoADJson start tag has created the entity, so tags before it
	 * are ignored. Numeric fields go through Integer.parseInt, and a non-numeric value throws
	 * NumberFormatException out of this method. When rm is 1 and ad_url is set, the content from
	 * FriendlayNetWorkHelper is fetched before returning, so this call blocks.
	 */
	public final S2sEntity parseS2sXml(String xmlStr) throws IOException,
			XmlPullParserException {
		L.v("Friendlay SDK", "s2s parseS2sXml:" + xmlStr);
		// 定义广告信息
		S2sEntity s2sEntity = null;
		// 定义网络渠道信息
		Ration network = null;
		HashMap keyValues = null;
		XmlPullParserFactory parseFactory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = parseFactory.newPullParser();
		parser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
		L.i("Friendlay SDK", "PullParseXML start");
		int eventType = parser.getEventType();
		String nodeName = "";
		// urlType selects where the next url element goes: 0 for impressions, 1 for clicks and 2
		// for the video URL. It changes only when another imp_url, clk_url or ad_res tag appears.
		// adType is reset to -1 at every end tag the loop sees.
		int urlType = -1;
		int adType = -1;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// A second MogoADJson element would replace the entity and discard everything
				// parsed so far.
				if ("MogoADJson".equals(nodeName)) {
					s2sEntity = new S2sEntity();
				} else if ("status".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setStatus(Integer.parseInt(parser.nextText()));
				} else if ("ad_url".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setAd_url(parser.nextText());
				} else if ("ad_html".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setAd_html(parser.nextText());
				} else if ("la_type".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setLa_type(Integer.parseInt(parser.nextText()));
				} else if ("wh".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setWh(parser.nextText());
				} else if ("rm".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setRm(Integer.parseInt(parser.nextText()));
				} else if ("sid".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setSid(parser.nextText());
				} else if ("adid".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setAdid(parser.nextText());
				} else if ("adsize".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setAdSize(Integer.parseInt(parser.nextText()));
				} else if ("ach".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setAch(Integer.parseInt(parser.nextText()));
				} else if ("imp_url".equals(nodeName) && s2sEntity != null) {
					// imp_url and clk_url carry no text of their own; they only mark how the url
					// children that follow are routed.
					urlType = 0;
				} else if ("clk_url".equals(nodeName) && s2sEntity != null) {
					urlType = 1;
				} else if ("durl".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setDurl(parser.nextText());
				} else if ("iurl".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setIurl(parser.nextText());
				} else if ("rurl".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setRurl(parser.nextText());
				} else if ("pkg".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setPkg(parser.nextText());
				} else if ("ad_res".equals(nodeName) && s2sEntity != null) {
					// nextText consumes the end tag of each leaf it reads, so the loop sees end
					// tags only for containers such as ad_res. adType therefore stays 2 while the
					// children of ad_res are read, which sends type to the video type and url to
					// the video URL.
					adType = 2;
					urlType = 2;
				} else if ("type".equals(nodeName) && s2sEntity != null) {
					// 具体的类型
					switch (adType) {
					case 2:
						s2sEntity.setVideoType(Integer
								.parseInt(parser.nextText()));
						break;

					default:
						s2sEntity
								.setType(Integer.parseInt(parser.nextText()));
						// The server type outside ad_res overwrites the shared ration's type;
						// sendInterstitialRequestResult puts the saved value back if the request
						// fails.
						getRation().type = s2sEntity.getType();
						break;
					}
				} else if ("closable".equals(nodeName) && s2sEntity != null) {
					s2sEntity
							.setVideoClosable(Integer.parseInt(parser.nextText()));
				} else if ("clkUrl".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setVideoClkUrl(parser.nextText());
				} else if ("ext".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setVideoExt(parser.nextText());
				} else if ("url".equals(nodeName) && s2sEntity != null) {
					switch (urlType) {
					case 0:
						// The first url creates the list and later ones are appended, so several
						// tracking URLs collect in document order.
						if (null == s2sEntity.getImp_url()) {
							ArrayList impUrl = new ArrayList();
							impUrl.add(parser.nextText());
							s2sEntity.setImp_url(impUrl);
						} else {
							s2sEntity.getImp_url().add(parser.nextText());
						}
						break;
					case 1:
						if (null == s2sEntity.getClk_url()) {
							ArrayList clkUrl = new ArrayList();
							clkUrl.add(parser.nextText());
							s2sEntity.setClk_url(clkUrl);
						} else {
							s2sEntity.getClk_url().add(parser.nextText());
						}
						break;
					case 2:
						s2sEntity.setVideoUrl(parser.nextText());
						break;

					default:
						break;
					}
				} else if ("ssid".equals(nodeName) && s2sEntity != null) {
					s2sEntity.setSsid(parser.nextText());
				} else if ("networks".equals(nodeName) && s2sEntity != null) {
					// nw entries are stored only when a networks element created this list first.
					s2sEntity.setNetworks(new ArrayList<Ration>());

				} else if ("nw".equals(nodeName) && s2sEntity != null) {
					network = new Ration();
					// The first attribute minus 2000 gives the network type, so "2005" becomes 5;
					// a non-numeric attribute throws.
					network.type = Integer.parseInt(parser.getAttributeValue(0)) - 2000;
					keyValues = new HashMap();
				} else {
					// Inside an nw element, every unrecognised child is recorded as tag name to
					// text; outside nw, keyValues is null and such tags are skipped.
					if (keyValues != null && s2sEntity != null) {
						keyValues.put(nodeName, parser.nextText());
					}
				}
				break;
			// Closes an nw block. With two or more values, the key becomes a JSON object of them,
			// for example {"appid":"X","slot":"Y"}. With one value, that value itself becomes the
			// key. With no values or an empty key the network is dropped. keyValues is then nulled
			// so later tags are not collected.
			case XmlPullParser.END_TAG:
				if (keyValues != null) {
					String key = "";
					if (keyValues.size() > 1) {
						key = toJsonString(keyValues);
					} else {
						Iterator it = keyValues.keySet().iterator();
						if (it.hasNext()) {
							key = (String) keyValues.get((String) it.next());
						}
					}
					if (!TextUtils.isEmpty(key) && null != network) {
						network.key = key;
						ArrayList<Ration> networks = s2sEntity.getNetworks();
						if (null != networks) {
							networks.add(network);
						}
					}
					keyValues.clear();
					keyValues = null;
				}
				adType = -1;
				break;
			}
			eventType = parser.next();
		}
		L.i("Friendlay SDK", "PullParseXML end");
		// When the document had no MogoADJson element, s2sEntity is null here; getRm throws, the
		// catch logs the exception and null is returned.
		try {
			if (s2sEntity.getRm() == 1) {
				if (!TextUtils.isEmpty(s2sEntity.getAd_url())) {
					FriendlayNetWorkHelper netWorkHelper = new FriendlayNetWorkHelper();
					String content = netWorkHelper
							.getContentByGetType(s2sEntity.getAd_url());
					s2sEntity.setRmHtml(content);
					L.e("Friendlay SDK", "adurl to rehtml");
				}
			}
		} catch (Exception e) {
			L.e("Friendlay SDK", "adurl to rehtml err:" + e);
		}
		return s2sEntity;
	}

	/**
	 * 处理落地页点击事件
	 */
	final void handleLandingClick(String url) {
		// Routes a click by la_type. For 0, the adapter is registered in SendClickSingleton's map
		// under toString(), so FriendlayWebView can find it through the "sendClickSingleton"
		// extra; the click count is not sent on that success path. If the activity cannot start,
		// the entry is removed, the link opens through ACTION_VIEW and the click is counted at
		// once. For 1, the URL scheme picks the intent. In every case the dialog is then closed
		// and the clk_url list is fired.
		Activity activity = null;
		try {
			activity = (Activity) ((FriendlayConfigInterface) adsMogoConfigInterfaceReference
					.get()).getActivityReference().get();
		} catch (Exception e) {
		}
		if (activity == null || s2sEntity == null
				|| TextUtils.isEmpty(url)) {
			return;
		}
		if (s2sEntity.getLa_type() == 0) {
			L.d("Friendlay SDK", "s2s La_type : 0");
			SendClickSingleton.getInstance();
			String singletonKey = toString();
			try {
				Map friendlayMap = SendClickSingleton.getMap();
				friendlayMap.put(singletonKey, this);
				Intent intent = new Intent(activity, FriendlayWebView.class);
				Bundle bundle = new Bundle();
				// The four download fields are copied only when at least one is non-empty;
				// otherwise the bundle has none of these keys.
				if (!TextUtils.isEmpty(s2sEntity.getDurl())
						|| !TextUtils.isEmpty(s2sEntity.getIurl())
						|| !TextUtils.isEmpty(s2sEntity.getRurl())
						|| !TextUtils.isEmpty(s2sEntity.getPkg())) {
					bundle.putString("durl", s2sEntity.getDurl());
					bundle.putString("iurl", s2sEntity.getIurl());
					bundle.putString("rurl", s2sEntity.getRurl());
					bundle.putString("pkg", s2sEntity.getPkg());
				}
				bundle.putString("link", url);
				bundle.putString("sendClickSingleton", singletonKey);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} catch (Exception e) {
				try {
					Map friendlayMap = SendClickSingleton.getMap();
					friendlayMap.remove(singletonKey);
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					activity.startActivity(intent);
					sendInterstitialClickCount();
				} catch (Exception e2) {
					L.e("Friendlay SDK", "s2s startActivity err:" + e2);
				}
			}
		} else if (s2sEntity.getLa_type() == 1) {
			L.d("Friendlay SDK", "s2s La_type : 1");
			Uri content_url = Uri.parse(url);
			// Prefixes are tested in order. "sms" has no colon, so "smsto:" also matches it.
			// "https:" does not start with "http:", so https links fall through to the generic
			// ACTION_VIEW branch at the end.
			if (url.startsWith("tel:")) {
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL, content_url);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				} catch (Exception e) {
					L.e("Friendlay SDK", "s2s Can't call:" + e);
				}
			} else if (url.startsWith("mailto:")) {
				try {
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							content_url);
					activity.startActivity(intent);
				} catch (Exception e) {
					L.e("Friendlay SDK", "s2s Can't mailto:" + e);
				}
			} else if (url.startsWith("sms")) {
				try {
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							content_url);
					activity.startActivity(intent);
				} catch (Exception e) {
					L.e("Friendlay SDK", "s2s Can't sms:" + e);
				}
			} else if (url.startsWith("http:")) {
				if (url.toLowerCase().endsWith(".mp3")) {
					try {
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(content_url, "audio/*");
						activity.startActivity(intent);
					} catch (Exception e) {
						L.e("Friendlay SDK",
								"s2s startActivity err(mp3):" + e);
					}
				} else if (url.toLowerCase().endsWith(".mp4")) {
					try {
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(content_url, "video/*");
						activity.startActivity(intent);
					} catch (Exception e) {
						L.e("Friendlay SDK",
								"s2s startActivity err(mp4):" + e);
					}
				} else {
					try {
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setData(content_url);
						activity.startActivity(intent);
					} catch (Exception e) {
						L.e("Friendlay SDK", "s2s startActivity err:"
								+ e);
					}
				}
			} else {
				try {
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setData(content_url);
					activity.startActivity(intent);
				} catch (Exception e) {
					L.e("Friendlay SDK", "s2s startActivity err:" + e);
				}

			}
			// Each branch catches its own exception, so the click is counted even when no activity
			// could handle the intent.
			sendInterstitialClickCount();
		} else {
			L.e("Friendlay SDK",
					"s2s nonsupport La_type : " + s2sEntity.getLa_type());
		}
		// Runs for every la_type, including unsupported ones, so the full-screen dialog always
		// closes after a click.
		if (fullScreenDialog != null) {
			fullScreenDialog.closeDialog();
		}

		// The click tracking URLs from the XML run on FullLoadUrlThread, separately from the
		// S2sClickUrlThread started by sendInterstitialClickCount.
		if (s2sEntity.getClk_url() != null) {
			new FullLoadUrlThread(this, s2sEntity.getClk_url()).start();
		}
	}

	/**
	 * 根据接口返回的广告信息准备展示
	 */
	static void showApiAd(FriendlayItlAdapter adapter) {
		// Dimensions default to 320x50 unless wh parses as "w,h". For example, "300,250" gives
		// 300x250, while "300" or "a,b" keeps 320x50, because width is assigned only after both
		// numbers have parsed. Display happens later, in ShowApiAdRunnable on the config's UI
		// handler.
		int width = 320;
		L.i("Friendlay SDK", "s2sShowApiAd");
		// The server's ad id replaces the ration nid only for types 1027 and 2027.
		if (!TextUtils.isEmpty(adapter.s2sEntity.getAdid())
				&& (adapter.s2sEntity.getType() == 1027 || adapter.s2sEntity
						.getType() == 2027)) {
			adapter.getRation().nid = adapter.s2sEntity.getAdid();
		}
		int height;
		if (!TextUtils.isEmpty(adapter.s2sEntity.getWh())) {
			String[] whs = adapter.s2sEntity.getWh().split(",");
			if (whs.length > 1) {
				try {
					int parsedWidth = Integer.parseInt(whs[0]);
					height = Integer.parseInt(whs[1]);
					width = parsedWidth;
				} catch (Exception e) {
					height = 50;
				}
			} else {
				height = 50;
			}
		} else {
			height = 50;
		}
		// Stored on the adapter, where buildRequestParams later sends it as P30.
		adapter.density = FriendlayScreenCalc
				.getDensity((Activity) ((FriendlayConfigInterface) adapter.adsMogoConfigInterfaceReference
						.get()).getActivityReference().get());
		FriendlayScreenCalc.convertToScreenPixels(width, adapter.density);
		FriendlayScreenCalc.convertToScreenPixels(height, adapter.density);
		Handler uiHandler = ((FriendlayConfigInterface) adapter.adsMogoConfigInterfaceReference
				.get()).getHandler();
		if (uiHandler != null) {
			// When the config supplies no handler, nothing is posted and no result is reported
			// here.
			uiHandler.post(new ShowApiAdRunnable(adapter, (byte) 0));
		}
	}

	/**
	 * 创建WebView并加载广告内容
	 */
	static void loadAdView(FriendlayItlAdapter adapter) {
		// Returns without reporting anything when the activity is gone, and reports failure when
		// no entity was parsed. For rich media (rm 1), the view is loaded only when the mraid.js
		// reference could be rewritten. In that case a 10 second timer starts and loadState
		// becomes 0. Otherwise the code falls through and the rich-media view is replaced by a
		// plain WebView.
		Activity activity = null;
		try {
			activity = (Activity) ((FriendlayConfigInterface) adapter.adsMogoConfigInterfaceReference
					.get()).getActivityReference().get();
		} catch (Exception e) {
		}
		if (activity == null) {
			return;
		}
		if (adapter.s2sEntity == null) {
			adapter.sendInterstitialRequestResult(false);
			return;
		}
		if (adapter.s2sEntity.getRm() == 1) {
			adapter.webView = new FriendlayRMWebView(activity,
					new RmViewListener(adapter));
			adapter.webView.setOnTouchListener(new ClickTouchListener(adapter));
			boolean loaded;
			if (!TextUtils.isEmpty(adapter.s2sEntity.getAd_url())) {
				String rmHtml = adapter.s2sEntity.getRmHtml();
				// indexOf must be greater than 0, so the text may not start at index 0. Only the
				// quoted form "mraid.js" is replaced. The replacement closes the original src and
				// opens a second script tag, turning one script reference into a bridge script
				// plus an mraid script.
				if (rmHtml != null && rmHtml.indexOf("mraid.js") > 0) {
					// 替换mraid.js为桥接脚本
					rmHtml = rmHtml.replace("\"mraid.js\"",
							String.format(adapter.hostFormat, "\"http", "my", "friendlay")
									+ "/SDK/IOS/rm/friendlayRM/android_friendlay_bridge.js\"></script><script type=\"application/javascript\" src=\""
									+ String.format(adapter.hostFormat, "http", "my", "friendlay")
									+ "/SDK/IOS/rm/friendlayRM/android_mraid.js\"");
					loaded = true;
				} else {
					loaded = false;
				}
				L.d("Friendlay SDK", ">>rmHtml>>" + rmHtml);
				if (loaded) {
					// ad_url is the base URL, so relative references in the fetched HTML resolve
					// against the ad's own address.
					adapter.webView.loadDataWithBaseURL(
							adapter.s2sEntity.getAd_url(), rmHtml, "text/html",
							"UTF-8", null);
				}
			} else if (!TextUtils.isEmpty(adapter.s2sEntity.getAd_html())) {
				String adHtml = adapter.s2sEntity.getAd_html();
				if (adHtml.indexOf("mraid.js") > 0) {
					adHtml = adHtml.replace("\"mraid.js\"",
							String.format(adapter.hostFormat, "\"http", "my", "friendlay")
									+ "/SDK/IOS/rm/friendlayRM/android_friendlay_bridge.js\"></script><script type=\"application/javascript\" src=\""
									+ String.format(adapter.hostFormat, "http", "my", "friendlay")
									+ "/SDK/IOS/rm/friendlayRM/android_mraid.js\"");
					loaded = true;
				} else {
					loaded = false;
				}
				L.d("Friendlay SDK", ">>rmHtml>>" + adHtml);
				if (loaded) {
					adapter.webView.loadDataWithBaseURL(null, adHtml,
							"text/html", "UTF-8", null);
				}
			} else {
				loaded = false;
			}
			if (loaded) {
				adapter.startTimer(10000);
				adapter.loadState = 0;
				return;
			}
		}
		// Plain path: page events go to ItlWebViewClient, and JavaScript is enabled so the ad's
		// own scripts can run.
		adapter.webView = new WebView(activity);
		adapter.webView.setWebViewClient(new ItlWebViewClient(adapter));
		adapter.webView.getSettings().setJavaScriptEnabled(true);
		adapter.webView.getSettings().setDefaultTextEncodingName("UTF-8");
		adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// When both are set, ad_url takes precedence over ad_html.
		if (!TextUtils.isEmpty(adapter.s2sEntity.getAd_url())) {
			adapter.loadState = 0;
			adapter.webView.loadUrl(adapter.s2sEntity.getAd_url());
		} else if (!TextUtils.isEmpty(adapter.s2sEntity.getAd_html())) {
			String adHtml = adapter.s2sEntity.getAd_html();
			String loadAction = String.format(adapter.hostFormat, "friendlay",
					"www", "friendlay") + "?action=load";
			// loadState is 1 only when the ad HTML contains the load-action URL built from
			// hostFormat plus "?action=load"; otherwise it is 0.
			adapter.loadState = adHtml.indexOf(loadAction) == -1
					|| adHtml.indexOf(loadAction) == -1 ? 0 : 1;
			L.d("Friendlay SDK", "s2s adsmogoJs : " + adapter.loadState);
			adapter.webView.loadDataWithBaseURL(null,
					adapter.s2sEntity.getAd_html(), "text/html", "UTF-8", null);
		} else {
			L.e("Friendlay SDK", "s2s Ad_url and Ad_html is null");
			adapter.sendInterstitialRequestResult(false);
		}
	}

	/**
	 * 获取点击url
	 * 
	 */
	final String getClickUrl() {
		FriendlayConfigInterface friendlayCoreConfigInterface = adsMogoConfigInterfaceReference
				.get();
		appId = friendlayCoreConfigInterface.getFriendlayConfigCenter()
				.getAppid();
		// 广告sid
		String sid = null;
		if (s2sEntity != null) {
			sid = s2sEntity.getSid();
		} else {
			return null;
		}
		// 获取接口进行拼装
		String clickUrl = null;
		try {
			clickUrl = String.format(clickUrlFormat,
					FriendlayRequestDomain.getSecondDomain(), getThirdDomain(),
					"322", appId, sid, getRation().type);
		} catch (Exception e) {
			L.e("Friendlay SDK", "getClickUrl err:" + e);
		}
		return clickUrl;
	}

	@Override
	public Ration click() {
		// Returns null; clicks are handled through handleLandingClick and the callbacks further
		// below.
		return null;
	}

	@Override
	public void closeInterstitialAD() {
		// Either container may exist depending on the rendering path, so both are closed.
		super.closeInterstitialAD();
		L.d("Friendlay SDK", "FriendlayItlAdapter closeInterstitialAD");
		if (fullScreenDialog != null) {
			fullScreenDialog.closeDialog();
		}
		if (displayHelper != null) {
			displayHelper.dismiss();
		}
	}

	@Override
	public void finish() {

	}

	/**
	 * The domain is chosen once and cached on the ration, so request and click URLs use the same
	 * third-level domain. An empty domain list makes the modulo throw ArithmeticException, and the
	 * catch falls back to "com".
	 */
	private String getThirdDomain() {
		String thirdDomain = "";
		try {
			if (getRation().thirdDomain == null
					|| getRation().thirdDomain.equals("")) {
				Random random = new Random();
				ArrayList<String> domains = FriendlayRequestDomain
						.getThirdDomains();
				// 随机选择一个三级域名
				int seq = Math.abs(random.nextInt()) % domains.size();
				getRation().thirdDomain = domains.get(seq);
				thirdDomain = getRation().thirdDomain;
			} else {
				thirdDomain = getRation().thirdDomain;
			}
		} catch (Exception e) {
			getRation().thirdDomain = "com";
			thirdDomain = "com";
		}
		return thirdDomain;
	}

	/**
	 * 开始请求广告
	 */
	@Override
	public void handle() {
		// A missing config or extra list throws; that reports failure and stops before any timer
		// or thread starts. A null extra only logs and keeps the defaults.
		try {
			FriendlayConfigInterface friendlayCoreConfigInterface = adsMogoConfigInterfaceReference
					.get();
			Extra extra = friendlayCoreConfigInterface
					.getFriendlayConfigCenter().adsMogoConfigDataList
					.getCurConfigData().getExtra();
			if (extra != null) {
				// Raw ach value from the config; showInterstitialAd overrides it with the ad's own
				// ach times 1000 when that is non-zero.
				closeDelay = extra.ach;
				showMode = extra.ib;
			} else {
				L.e("Friendlay SDK", " s2sInterstitial extra is null");
			}
		} catch (Exception e) {
			L.e("Friendlay SDK",
					" s2sInterstitial extra is null:" + e);
			sendInterstitialRequestResult(false);
			return;
		}
		// 开启一个定时任务设置超时
		startTimer(TIMEOUT_TIME + 15000);
		try {
			Context context = (Context) ((FriendlayConfigInterface) adsMogoConfigInterfaceReference
					.get()).getActivityReference().get();
			// The user agent is read from a temporary WebView before the request thread starts,
			// because buildRequestParams sends it as P11; if this fails, P11 is sent as an empty
			// string.
			WebView wb = new WebView(context);
			WebSettings wbs = wb.getSettings();
			userAgent = wbs.getUserAgentString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The request runs on its own thread; if the thread cannot start, failure is reported
			// immediately.
			new Thread(new ItlS2sRequestTask(this, (byte) 0)).start();
		} catch (Exception e) {
			e.printStackTrace();
			sendInterstitialRequestResult(false);
		}
	}


	@Override
	public void requestTimeOut() {
		// Called when the timer from handle() or loadAdView expires.
		L.e("Friendlay SDK", "s2s time out");
		// 设置请求失败
		sendInterstitialRequestResult(false);
	}


	/**
	 * Stops the timeout timer first. After a failure, the nid and type saved by the constructor
	 * are restored. A "nid_type" key, such as "abc_5", is then recorded in RIBInterstitialCount's
	 * map before the listener is told.
	 */
	@Override
	public void sendInterstitialRequestResult(boolean requestSucceed) {
		// 设置请求结果
		setRequestSucceed(requestSucceed);
		// 关闭超时定时任务
		shoutdownTimer();

		if (!requestSucceed) {
			getRation().nid = rationNid;
			getRation().type = rationType;
		}
		if (RIBInterstitialCount == null) {
			L.e("Friendlay SDK", "RIBInterstitialCount is null");
			return;
		}
		HashMap<String, String> map = RIBInterstitialCount.getNidAndType();
		String key = getRation().nid + "_" + getRation().type;
		map.put(key, key);
		if (adsMogoCoreListener != null) {
			if (!requestSucceed) {
				adsMogoCoreListener.requestAdFail(null);
			} else {
				adsMogoCoreListener.requestAdSuccess(null, getRation().type);
				startStaleDatedTimer();
			}
			// Clearing the listener means any later call takes the else branch; there, a video ad
			// of type 8 is reported as closed instead.
			adsMogoCoreListener = null;
		} else {
			if (s2sEntity != null && s2sEntity.getVideoType() == 8) {
				sendInterstitialCloseed(false);
			}
		}
	}

	/**
	 * The superclass is called every time, but clickCountSent lets the click URL thread start only
	 * once per adapter, even when onPageComplete and handleLandingClick both report a click.
	 */
	@Override
	protected void sendInterstitialClickCount() {
		super.sendInterstitialClickCount();
		if (!clickCountSent) {
			clickCountSent = true;
			new S2sClickUrlThread(this).start();
		}
	}

	@Override
	protected void sendInterstitialShowSucceed() {
		super.sendInterstitialShowSucceed();
		// The impression URLs are fired each time a show succeeds.
		if (s2sEntity != null && s2sEntity.getImp_url() != null) {
			new FullLoadUrlThread(this, s2sEntity.getImp_url()).start();
		}
	}

	@Override
	public void clearCache() {
		// Only drops the reference to the view; the WebView itself is not destroyed here.
		if (webView != null)
			webView = null;
	}

	/**
	 * The activity is checked again after the superclass call, because that call may finish it.
	 * Video type 8 opens FriendlayWebView with the serialized entity and a registry key, and
	 * failure to start it reports a failed request. Rich media uses InterstitialDialog. Everything
	 * else uses ShowFullScreenDialog, sized from wh.
	 */
	@Override
	public void showInterstitialAd() {
		Activity activity = null;
		try {
			activity = (Activity) ((FriendlayConfigInterface) adsMogoConfigInterfaceReference
					.get()).getActivityReference().get();
		} catch (Exception e) {
		}
		if (activity == null || activity.isFinishing())
			return;
		super.showInterstitialAd();
		if (activity.isFinishing()) {
			return;
		}
		if (s2sEntity.getVideoType() == 8) {
			AdapterRegistry.getInstance();
			String key = toString();
			try {
				AdapterRegistry.getSendCountMap().put(key, this);
				Intent intent = new Intent(activity, FriendlayWebView.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("s2s", s2sEntity);
				bundle.putBoolean("isItl", true);
				bundle.putString("adsMogoInterstitialSendCount", key);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} catch (Exception e) {
				AdapterRegistry.getSendCountMap().remove(key);
				Log.e("Friendlay SDK",
						"You havn't register FriendlayWebView at AndroidManifest");
				sendInterstitialRequestResult(false);
			}
		} else if (webView != null && s2sEntity != null) {

			// The dialog's close button is hidden when the rich-media view has asked for its own
			// custom close.
			if (s2sEntity.getRm() == 1) {
				boolean isshow = true;
				try {
					if (((FriendlayRMWebView) webView).getUseCustomClose()) {
						isshow = false;
					}
				} catch (Exception e) {
				}
				// ach is in seconds, so 3 becomes 3000 ms; a value of 0 keeps the delay taken from
				// the config in handle().
				if (s2sEntity.getAch() != 0) {
					closeDelay = s2sEntity.getAch() * 1000;
				}
				displayHelper = new InterstitialDialog(activity);
				displayHelper.setAdapter(this);
				displayHelper.showView(webView, isshow);
				displayHelper.show();
				sendInterstitialShowSucceed();
			} else {
				int[] widthAndHeight = FriendlayScreenCalc
						.getWidthAndHeight(activity);
				if (widthAndHeight != null && widthAndHeight.length >= 2) {
					String wh = s2sEntity.getWh();
					String[] whs = wh != null ? wh.split(",") : null;
					float imgWidth = 0;
					float imgHeight = 0;
					if (whs != null && whs.length >= 2) {
						try {
							imgWidth = Integer.parseInt(whs[0]);
							imgHeight = Integer.parseInt(whs[1]);
						} catch (Exception e) {
							L.e("Friendlay SDK", "get imgWAndH err:"
									+ e);
							sendInterstitialRequestResult(false);
							return;
						}
						// adsize 5 selects cover scaling to fill the screen; any other value shows
						// the ad at its wh size.
						boolean isfullscreen = s2sEntity.getAdSize() == 5 ? true
								: false;
						if (s2sEntity.getAch() != 0) {
							closeDelay = s2sEntity.getAch() * 1000;
						}
						fullScreenDialog = new ShowFullScreenDialog(activity,
								isfullscreen, closeDelay, showMode);
						fullScreenDialog.setFriendlayAdapter(this);
						if (isfullscreen) {
							boolean isshow = true;
							if (s2sEntity.getRm() == 1) {
								try {
									if (((FriendlayRMWebView) webView)
											.getUseCustomClose()) {
										isshow = false;
									}
								} catch (Exception e) {
								}
							}
							// Landscape uses the same cover scaling as portrait, with the screen
							// array's entries paired the other way round against the image's width
							// and height.
							if (horizontal) {
								double ht = 0F;
								double wt = 0F;
								double ws = widthAndHeight[1] / imgWidth;
								double hs = widthAndHeight[0] / imgHeight;
								// Taking the larger scale factor makes both sides reach at least
								// the screen size, so the image covers the screen and the
								// overflowing side is cropped.
								if (ws >= hs) {
									wt = ws * imgWidth;
									ht = ws * imgHeight;
								} else {
									wt = hs * imgWidth;
									ht = hs * imgHeight;
								}
								int wl = 0;
								int ht1 = 0;
								if ((int) wt - widthAndHeight[1] > (int) ht
										- widthAndHeight[0]) {
									wl = ((int) ht - widthAndHeight[0]) / 2;
								} else if ((int) ht - widthAndHeight[0] > (int) wt
										- widthAndHeight[1]) {
									ht1 = ((int) wt - widthAndHeight[1]) / 2;
								}
								fullScreenDialog.showFullAdDialog(webView,
										isshow, (int) wt, (int) ht, ht1, wl);
								// The countdown thread starts only when a close delay is
								// configured.
								if (closeDelay != 0) {
									fullScreenDialog.startThread();
								}
							} else {
								// Portrait example: a 720x1280 screen with a 320x480 image gives
								// ws 2.25 and hs 2.667. hs wins, so the view is 853x1280 and the
								// 133 px of extra width gives wl = 66, centring the crop.
								double ht = 0F;
								double wt = 0F;
								double ws = widthAndHeight[0] / imgWidth;
								double hs = widthAndHeight[1] / imgHeight;
								if (ws >= hs) {
									wt = ws * imgWidth;
									ht = ws * imgHeight;
								} else {
									wt = hs * imgWidth;
									ht = hs * imgHeight;
								}

								int wl = 0;
								int ht1 = 0;
								if ((int) wt - widthAndHeight[0] > (int) ht
										- widthAndHeight[1]) {
									wl = ((int) wt - widthAndHeight[0]) / 2;
								} else if ((int) ht - widthAndHeight[1] > (int) wt
										- widthAndHeight[0]) {
									ht1 = ((int) ht - widthAndHeight[1]) / 2;
								}
								fullScreenDialog.showFullAdDialog(webView,
										isshow, (int) wt, (int) ht, wl, ht1);
								if (closeDelay != 0) {
									fullScreenDialog.startThread();
								}
							}
						} else {
							boolean isshow = true;
							if (s2sEntity.getRm() == 1) {
								try {
									if (((FriendlayRMWebView) webView)
											.getUseCustomClose()) {
										isshow = false;
									}
								} catch (Exception e) {
								}
							}
							// Without full-screen scaling, the raw wh size is used, swapped in
							// landscape, so "300,250" is passed as 250 then 300.
							if (horizontal) {
								fullScreenDialog.showFullAdDialog(webView,
										isshow, (int) imgHeight,
										(int) imgWidth, true);
								if (closeDelay != 0) {
									fullScreenDialog.startThread();
								}
							} else {
								fullScreenDialog.showFullAdDialog(webView,
										isshow, (int) imgWidth,
										(int) imgHeight, true);
								if (closeDelay != 0) {
									fullScreenDialog.startThread();
								}
							}
						}
						// Reported once either dialog variant has been shown; this also fires the
						// impression URLs.
						sendInterstitialShowSucceed();
					} else {
						sendInterstitialRequestResult(false);
					}
				} else {
					sendInterstitialRequestResult(false);
				}
			}
		}
	}

	@Override
	public void onPageComplete() {
		// Reaches the click counter, whose clickCountSent flag keeps the click URL thread to a
		// single run.
		sendInterstitialClickCount();
	}

	@Override
	public boolean onInterstitialVideoSendClick() {
		// Returns true only when the entity has a video click URL; that URL is routed through
		// handleLandingClick, so the ad's la_type decides how it opens.
		L.d("Friendlay SDK", "onInterstitialVideoSendClick");
		boolean result = false;
		if (s2sEntity != null && !TextUtils.isEmpty(s2sEntity.getVideoClkUrl())) {
			result = true;
			handleLandingClick(s2sEntity.getVideoClkUrl());
		}
		return result;
	}

	@Override
	public void onInterstitialVideoSendCloseed() {
		sendInterstitialCloseed(false);
	}

	@Override
	public void onInterstitialVideoSendResult(boolean result) {
		// On failure, the registry entry that showInterstitialAd added under toString() is
		// removed; on success, the impression is reported.
		if (!result) {
			AdapterRegistry.getInstance();
			String key = toString();
			try {
				Map adbuddiMap = AdapterRegistry.getSendCountMap();
				adbuddiMap.remove(key);
			} catch (Exception e) {
			}
		} else {
			sendInterstitialShowSucceed();
		}
	}

	@Override
	public void onInterstitialVideoEndSendResult() {
		// The play-end listener is notified at most once and then cleared.
		super.onInterstitialVideoEndSendResult();
		if (adsMogoCorePlayEndListener != null) {
			adsMogoCorePlayEndListener.playEnd();
			adsMogoCorePlayEndListener = null;
		}
	}


	/** Fades the shown ad view in again (run by AdapterUpdateTask). */
	void notifyUpdateViewsAnimation() {
		// Does nothing when no view has been built or after clearCache has dropped it.
		if (webView != null) {
			webView.startAnimation(android.view.animation.AnimationUtils.loadAnimation(webView.getContext(),
					android.R.anim.fade_in));
		}
	}
}
