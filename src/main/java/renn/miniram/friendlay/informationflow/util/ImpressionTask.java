/*
 * Runs on its own thread and sends one impression GET, with 30-second connect and read timeouts,
 * to the URL after toServer rewrites it. Any status other than 200, and any exception during the
 * request, stores the hit's args through ImpressionReporter.storeFailedHit; nothing is retried
 * here.
 */
package renn.miniram.friendlay.informationflow.util;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

final class ImpressionTask implements Runnable {
	/**
	 * The eleven-element array is replaced by the constructor's argument, which holds the nine
	 * values insertHit reads.
	 */
	private Object[] args = new Object[11];
	private Context context;

	private String url;

	public ImpressionTask(ImpressionReporter paramImpressionReporter,
			String url, Object[] args, Context paramContext) {
		this.url = url;
		this.args = args;
		this.context = paramContext;
	}

	public final void run() {
		L.i(FriendlayInformationFlowUtil.ADMOGO,
				"informationFlow Impurl: " + this.url);
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpGet httpget = new HttpGet(renn.miniram.friendlay.util.FriendlayRequestDomain.toServer(url));
		try {
			HttpResponse exmetResp = client.execute(httpget);
			L.i(FriendlayInformationFlowUtil.ADMOGO,
					"FriendlayInformationFlow imp Code:"
							+ exmetResp.getStatusLine().getStatusCode());
			// Only 200 counts as delivered; any other status, including other 2xx codes, is stored
			// as a failure.
			if (exmetResp.getStatusLine().getStatusCode() != 200)
				ImpressionReporter.storeFailedHit(this.args,
						this.context);
		} catch (ClientProtocolException ex) {
			// ClientProtocolException is caught first but handled the same way as any other
			// exception.
			ImpressionReporter.storeFailedHit(this.args,
					this.context);
			L.e(FriendlayInformationFlowUtil.ADMOGO,
					"FriendlayInformationFlow exmetUrlRunnable"
							+ ex.getMessage());
			ex.printStackTrace();
		} catch (Exception e) {
			ImpressionReporter.storeFailedHit(this.args,
					this.context);
			L.e(FriendlayInformationFlowUtil.ADMOGO,
					"FriendlayInformationFlow exmetUrlRunnable"
							+ e.getMessage());
			e.printStackTrace();
		}

	}
}
