/*
 * Fetches an HTML ad with a blocking HTTP GET. The URL is built from the ration key, device id, IP
 * address, user agent and a test flag, routed through FriendlayRequestDomain.toServer, and sent
 * with the adapter's timeout for both connect and read. On a 200 response with a non-empty body,
 * HTML comments are stripped and the body is posted to the ad web view's handler as an
 * AdfonicRenderTask, so rendering runs on that view's thread. Other failures report a failed
 * result to the adapter.
 */
package renn.miniram.friendlay.adp.adapters;

import android.os.Handler;
import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import renn.miniram.friendlay.util.FriendlayRequestDomain;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;

final class AdfonicFetchTask implements Runnable {
	private AXdXfXoXnXiXcAdapter adapter;

	private AdfonicFetchTask(AXdXfXoXnXiXcAdapter parent) {
		adapter = parent;
	}

	AdfonicFetchTask(AXdXfXoXnXiXcAdapter parent, byte marker) {
		this(parent);
	}

	@Override
	public void run() {
		// request params
		if (adapter.context!=null) {
			String url = null;
			try {
				String user_id = null;
				user_id = GetUserInfo.getDeviceID(adapter.context);
				
				String user_ip = GetUserInfo.getIpAddress();
				String s_test;
				// The ration's testmodel flag becomes s.test=1; otherwise the request carries
				// s.test=0.
				if (adapter.getRation().testmodel) {
					s_test = "1";
				} else {
					s_test = "0";
				}
				url = String
						.format("http://adfonic.net/ad/%s?r.id=%s&r.ip=%s&h.user-agent=%s&s.test=%s&t.format=html",
								adapter.getRation().key, user_id, user_ip,adapter.userAgent,s_test);
			} catch (Exception e) {
				L.e("AdsMOGO SDK", "adfonic err" + e);
				adapter.notifyResult(false, null);
			}
			HttpResponse httpResponse = null;
			try {
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams,
						adapter.TIMEOUT_TIME);
				HttpConnectionParams.setSoTimeout(httpParams,
						adapter.TIMEOUT_TIME);
				HttpClient httpClient = new DefaultHttpClient(httpParams);

				if (!TextUtils.isEmpty(url)) {

					HttpGet httpGet = new HttpGet(FriendlayRequestDomain.toServer(url));
					httpResponse = httpClient.execute(httpGet);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String content = EntityUtils.toString(httpResponse
								.getEntity());
						// The dot does not match line breaks, so only comments that open and close
						// on one line are removed; a body made only of such comments counts as
						// empty.
						content = content.replaceAll("<!--.*-->", "");
						if (TextUtils.isEmpty(content)) {
							L.e("AdsMOGO SDK",
									"adfonic return is null");
							adapter.notifyResult(false, null);
						} else {
							// getHandler returns null when the view is not attached to a window,
							// and in that case the content is not posted for rendering.
							Handler handler = adapter.webView.getHandler();
							if(handler!=null){
								handler.post(new AdfonicRenderTask(adapter, content));
							}
						}
					} else {
						L.e("AdsMOGO SDK",
								"adfonic StatusCode is"
										+ httpResponse.getStatusLine()
												.getStatusCode());
						adapter.notifyResult(false, null);
					}
				}
			} catch (Exception e) {
				adapter.notifyResult(false, null);
				L.e("AdsMOGO SDK", "Adfonic request err:" + e);
			}
		}
	}
}
