/*
 * Loads the app's ad list from the server once, right after the flow is built, and installs it as
 * the flow's shared adList. The request URL carries the requested count, size and type, and
 * whether full details are wanted. The flow parses the reply. The listener then gets onSuccess for
 * a non-empty list and onError otherwise.
 */
package renn.miniram.friendlay.informationflow;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Random;

import renn.miniram.friendlay.informationflow.util.DeviceInfo;
import renn.miniram.friendlay.informationflow.util.FriendlayRequestDomain;
import renn.miniram.friendlay.informationflow.util.L;

final class AdListLoader implements Runnable {
	private FriendlayInformationFlow flow;
	private String appId;
	private int adCount;
	private int adWidth, adHeight;
	private boolean isGetAd;
	private Activity activity;
	private int adType;

	public AdListLoader(FriendlayInformationFlow flow, Activity activity,
			String appId, int ad_count, int width, int height, int ad_type,
			boolean isgetad) {
		this.flow = flow;
		this.activity = activity;
		this.appId = appId;
		this.adCount = ad_count;
		this.adWidth = width;
		this.adHeight = height;
		this.adType = ad_type;
		this.isGetAd = isgetad;
	}

	public final void run() {
		int tmp_adType = this.adType;
		// The boolean goes into the URL as 1 or 0.
		int temp_isgetAd = 0;
		if (isGetAd) {
			temp_isgetAd = 1;
		}

		String appver = "2";
		int rd = new Random().nextInt();
		String domain = (String) FriendlayRequestDomain.getDomains().get(
				Math.abs(rd) % FriendlayRequestDomain.getDomains().size());
		String url = "http://cfg." + FriendlayRequestDomain.getHostPrefix()
				+ domain + "/adlist/%s/%s/%s/%s/%s/%s/%s/%s/%s";
		// The nine placeholders are filled in order: the constant 315, app id, count, app version
		// "2", device parameters, width, height, type and the 0/1 flag.
		url = String.format(url, 315, appId, adCount,
				appver, DeviceInfo.getDeviceParam(activity), adWidth, adHeight, tmp_adType,
				temp_isgetAd);
		L.d("Acme SDK", "InformationFlowUtil adlist url>>>> " + url);

		String json = flow.postRequest(url);
		L.i("Acme SDK", "getlist josn>>>>>>\n" + json);
		if (!TextUtils.isEmpty(json)) {
			// adList is replaced outright and becomes null if parsing fails, which getAd treats
			// the same as an empty list.
			flow.adList = flow.parseInformationFlowList(json, isGetAd);
			if (flow.listener != null) {
				// A reply that parses to zero ads counts as an error, just like a missing reply.
				if (flow.adList != null && flow.adList.size() > 0) {

					flow.listener.onSuccess();
				} else {
					flow.listener.onError();
				}
			}
		} else {
			if (flow.listener != null) {
				flow.listener.onError();
			}
			L.e("Acme SDK", "json is null");
		}
	}
}
