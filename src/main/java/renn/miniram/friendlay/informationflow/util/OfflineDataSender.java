/*
 * Uploads stored hit records as a Runnable: it opens a HitRecordStore on the activity, serializes
 * the records to XML and, when there is any data, POSTs appid, data and a derived nid value as a
 * UTF-8 form to a randomly chosen config domain. The store is cleared only after an HTTP 200, so a
 * failed or rejected upload keeps the records for the next run. Connect and read timeouts are 20
 * seconds each.
 */
package renn.miniram.friendlay.informationflow.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class OfflineDataSender
    implements Runnable
{
    private Activity activity;
    private String appId;

    public OfflineDataSender(Activity activity, String appId)
    {
        this.activity = activity;
        this.appId = appId;
    }

    /**
     * Scales a random double in [0, 1) to an index, e.g. with 3 domains 0.7 gives 2.1, which
     * becomes index 2; the domain list must not be empty.
     */
    private static String getRequestUrl()
    {
        // Picks one of the configured domains at random
        int i = (int)(new Random().nextDouble() * FriendlayRequestDomain.getDomains().size());
        return "http://cfg." + FriendlayRequestDomain.getHostPrefix() + (String)FriendlayRequestDomain.getDomains().get(i) + FriendlayRequestDomain.batchPath;
    }

    @Override
    public final void run()
    {
        L.i("AdsMOGO SDK", "SendOfflineData ..");
        Activity activity = this.activity;
        if (activity == null)
        {
            L.e("AdsMOGO SDK", "activity is null");
        }
        else
        {
            try
            {
                HitRecordStore hitRecordStore = new HitRecordStore();
                hitRecordStore.open(activity);
                String data = hitRecordStore.buildXml();
                if (!TextUtils.isEmpty(data))
                {
                    L.v("AdsMOGO SDK", "offline data>" + data);
                    // nid is derived from appId, data and a fixed suffix joined in that order, so
                    // any change to appid or data changes it.
                    String signature = FriendlayInformationFlowUtil.convertToHex(appId + data + "YOUR_SIGNING_KEY");
                    // Each getRequestUrl call picks a domain again, so the logged URL can differ
                    // from the one posted.
                    L.v("AdsMOGO SDK", "send Offline Data url>>>" + getRequestUrl());
                    HttpPost httpPost = new HttpPost(renn.miniram.friendlay.util.FriendlayRequestDomain.toServer(getRequestUrl()));
                    BasicHttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
                    HttpConnectionParams.setSoTimeout(httpParams, 20000);
                    HttpClient httpClient = new DefaultHttpClient(httpParams);
                    List formParams = new ArrayList();
                    formParams.add(new BasicNameValuePair("appid", this.appId));
                    formParams.add(new BasicNameValuePair("data", data));
                    formParams.add(new BasicNameValuePair("nid", signature));
                    httpPost.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
                    // Any status other than 200 leaves the records in the store.
                    if (httpClient.execute(httpPost).getStatusLine().getStatusCode() == 200)
                    {
                        Log.d("AdsMOGO SDK", "Data Backup Success");
                        if (hitRecordStore.clear())
                            Log.d("AdsMOGO SDK", "Data Clear");
                    }
                }
                else
                {
                    L.d("AdsMOGO SDK", "No off-line data");
                }
                hitRecordStore.close();
            }
            catch (IOException e)
            {
                // Only IOException is caught here; other exceptions leave run.
                Log.e("AdsMOGO SDK", "Caught IOException in Send Data", e);
            }
        }
    }
}
