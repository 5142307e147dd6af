package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Aduu;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;

/**
 * Banner adapter of network type 60. AduuKeyLoader reads the app id and secret from the ration
 * key, requestAuthorize posts them with the device to the ad server and parses the ad, and
 * AduuRenderTask shows it in a WebView whose client (AduuWebViewClient) sends the impression
 * and click events to eventUrl. The server is this network's own; its address comes from the
 * system property friendlay.server.
 */
public class AXdXuXuAdapter extends ApiBannerAdapter {
	private static final String SERVER = System.getProperty("friendlay.server", "http://aduu.adserver.example");
	String[] appKeys;
	Aduu adData;
	FriendlayConfigInterface ration;
	FriendlayConfigCenter userInfo;
	String eventUrl = SERVER + "/aduu/event";

	public AXdXuXuAdapter(FriendlayConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public void handle() {
		ration = adsMogoConfigInterfaceReference.get();
		if (ration == null) {
			return;
		}
		WeakReference<Activity> activityReference = ration.getActivityReference();
		context = activityReference == null ? null : activityReference.get();
		userInfo = ration.getFriendlayConfigCenter();
		if (context == null || userInfo == null || ration.getScheduler() == null) {
			return;
		}
		if (userInfo.getAdType() != 2) {
			L.e("AdsMOGO SDK", "nonsupport type");
			notifyResult(false, null);
			return;
		}
		startTimer(TIMEOUT_TIME + 8000);
		density = FriendlayScreenCalc.getDensity(context);
		if (ration.getScheduler().scheduleOnce(new AduuKeyLoader(this, (byte) 0), 0, TimeUnit.SECONDS)) {
			notifyResult(false, null);
		}
	}

	/** Requests the ad with the app's keys; an answer without an ad fails the request. */
	final void requestAuthorize() {
		String json = new FriendlayNetWorkHelper(TIMEOUT_TIME).getContentByPostType(SERVER + "/aduu/ad",
				URLEncodedUtils.format(buildParams("0"), "UTF-8"), null);
		try {
			JSONObject ad = new JSONObject(json);
			adData = new Aduu();
			adData.setAdid(ad.getString("adid"));
			adData.setReqid(ad.optString("reqid"));
			adData.setPic(ad.optString("pic"));
			adData.setText(ad.optString("text"));
			adData.setClicktype(ad.optString("clicktype"));
			adData.setClickcontent(ad.optString("clickcontent"));
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "aduu ad err:" + e);
			adData = null;
		}
		Handler handler = ration.getHandler();
		if (adData == null || handler == null) {
			notifyResult(false, null);
			return;
		}
		String content = TextUtils.isEmpty(adData.getPic()) ? TextUtils.htmlEncode(adData.getText())
				: "<img src=\"" + adData.getPic() + "\" width=\"100%\" height=\"100%\"/>";
		handler.post(new AduuRenderTask(this, "<html><body style=\"margin:0\"><a href=\"" + adData.getClickcontent()
				+ "\">" + content + "</a></body></html>"));
	}

	/** The form of a request ("0") or an event ("1" impression, "2" click). */
	final ArrayList<BasicNameValuePair> buildParams(String evtType) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("appid", appKeys[0]));
		params.add(new BasicNameValuePair("appsecret", appKeys[1]));
		params.add(new BasicNameValuePair("evttype", evtType));
		params.add(new BasicNameValuePair("adid", adData == null ? "" : adData.getAdid()));
		params.add(new BasicNameValuePair("reqid", adData == null ? "" : adData.getReqid()));
		params.add(new BasicNameValuePair("imei", GetUserInfo.getImei(context)));
		params.add(new BasicNameValuePair("net", GetUserInfo.getAduuNetworkType(context)));
		params.add(new BasicNameValuePair("model", Build.MODEL));
		return params;
	}

	final void renderContent(String content) {
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AduuWebViewClient(this, (byte) 0));
		webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
	}
}
