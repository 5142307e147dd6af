package renn.miniram.friendlay.audience;

import android.app.Activity;
import android.os.Build;

import java.net.URLEncoder;
import java.util.Random;

import org.apache.http.client.methods.HttpGet;

import renn.miniram.friendlay.informationflow.util.DeviceInfo;
import renn.miniram.friendlay.informationflow.util.FriendlayRequestDomain;
import renn.miniram.friendlay.informationflow.util.HttpExecutor;
import renn.miniram.friendlay.informationflow.util.L;

/**
 * Sends the device and app details of the information-flow SDK to the audience endpoint once at
 * start-up; the answer's status is only logged.
 */
public final class AudienceSender {

	private Activity activity;
	private String appId;

	public AudienceSender(Activity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
	}

	public void sendAudience() {
		if (activity == null) {
			return;
		}
		String domain = (String) FriendlayRequestDomain.getDomains().get(
				new Random().nextInt(FriendlayRequestDomain.getDomains().size()));
		String url = String.format("http://cfg." + FriendlayRequestDomain.getHostPrefix() + domain
				+ "/Audiance.ashx?aid=%s&uid=%s&vr=%s&pn=%s&uv=%s&uc=%s&nt=%s&mn=%s&os=%s&dn=%s&si=%s%s&ra=%s",
				appId, DeviceInfo.getDeviceId(activity), "1.4.8", DeviceInfo.getPackageName(activity),
				DeviceInfo.getVersionName(activity), DeviceInfo.getVersionCode(activity),
				DeviceInfo.getNetworkType(activity), DeviceInfo.getSimOperator(activity),
				URLEncoder.encode(Build.VERSION.RELEASE), URLEncoder.encode(Build.MODEL),
				DeviceInfo.getScreenSize(activity), DeviceInfo.getCpuInfo(), DeviceInfo.getMemInfo(activity));
		L.d("AdsMOGO SDK", url);
		int status = new HttpExecutor().getStatusCode2(new HttpGet(url));
		L.d("AdsMOGO SDK", "sendAudiance finish status code-->" + status);
	}
}
