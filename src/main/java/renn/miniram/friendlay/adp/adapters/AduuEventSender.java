/*
 * Reports one ad event to the adapter's eventUrl as a UTF-8 form POST whose fields come from the
 * adapter's buildParams for the event type. The web view client sends "1" after a page loads and
 * "2" on a click. The outcome is only logged: a 200 response whose JSON result is "0" is accepted.
 * A different result, a non-200 status, an empty body or an exception is logged as an error, and
 * nothing is passed back to the adapter.
 */
package renn.miniram.friendlay.adp.adapters;

import android.text.TextUtils;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import renn.miniram.friendlay.util.L;

final class AduuEventSender implements Runnable{
	private AXdXuXuAdapter adapter;
	private String eventType;//1 impression 2 click
	public AduuEventSender(AXdXuXuAdapter parent,String eventType){
		this.adapter=parent;
		this.eventType=eventType;
	}
	@Override
	public void run() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				adapter.TIMEOUT_TIME);
		HttpConnectionParams
				.setSoTimeout(httpParams, adapter.TIMEOUT_TIME);
		
		HttpClient client = new DefaultHttpClient(httpParams);
		// With no event URL the run ends here, after the client was built, and nothing is sent.
		if(TextUtils.isEmpty(adapter.eventUrl)){
			L.w("AdsMOGO SDK",	" request Fail at URl err:"+adapter.eventUrl);
			return;
		}
		
		HttpPost post = new HttpPost(adapter.eventUrl);

		ArrayList<BasicNameValuePair> paramArray = adapter.buildParams(eventType);

		try {
			post.setEntity(new UrlEncodedFormEntity(paramArray, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				L.v("AdsMOGO SDK",	"aduu send evttype：" + eventType + ""+ " ,StatusCode: 200");
				String sjson = EntityUtils.toString(response.getEntity());
				if (TextUtils.isEmpty(sjson)) {
					L.e("AdsMOGO SDK",	"aduu send  evttype：" + eventType + "" + ",return null");
				} else {
					JSONObject json = new JSONObject(sjson);
					// A body without a result field, or with a null one, produces no log line at
					// all.
					if (!json.isNull("result") ) {
						if (json.getString("result").equals("0")) {
							L.v("AdsMOGO SDK","aduu send  evttype：" + eventType + "" + ", return ok");
						} else {
							L.e("AdsMOGO SDK",	"aduu send  evttype：" + eventType + "" + ", return no");
						}
					}
				}

			} else {
				L.e("AdsMOGO SDK",	"aduu send  evttype：" + eventType + "" + ", not 200");
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK",	"aduu send  evttype：" + eventType + "" + ", err:" + e);
		}

	}
}
