/*
 * Sends a GET with 30-second connect and read timeouts and reports the HTTP status code.
 * executeRequest builds a fresh client on each call and passes the URI through toServer from the
 * other FriendlayRequestDomain before sending; getStatusCode2 then shuts that client down.
 */
package renn.miniram.friendlay.informationflow.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class HttpExecutor {
	private HttpClient client;
	private int timeoutMillis = 30000;

	private HttpResponse executeRequest(HttpGet httpGet) {
		L.i("AdNetwork SDK", "HttpResponse time out:" + this.timeoutMillis);
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				this.timeoutMillis);
		HttpConnectionParams.setSoTimeout(httpParameters, this.timeoutMillis);
		this.client = new DefaultHttpClient(httpParameters);
		HttpResponse response = null;
		try {
			httpGet.setURI(java.net.URI.create(renn.miniram.friendlay.util.FriendlayRequestDomain.toServer(httpGet.getURI().toString())));
			// Any failure, including one in the URI rewrite, is logged and leaves response null.
			response = this.client.execute(httpGet);
		} catch (Exception e) {
			L.e("AdNetwork SDK", "Exception in ExecuteGetType", e);
		}
		return response;
	}

	public final int getStatusCode2(HttpGet request) {
		// -1 stands for no response, so callers can tell a failed request from any real HTTP
		// status.
		int statusCode = -1;
		HttpResponse response = executeRequest(request);
		if (response != null)
			statusCode = response.getStatusLine().getStatusCode();
		if (this.client != null) {
			this.client.getConnectionManager().shutdown();
			this.client = null;
		}
		return statusCode;
	}
}
