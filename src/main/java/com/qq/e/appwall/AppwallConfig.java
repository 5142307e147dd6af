/*
 * Holds app wall settings kept in the private adconfig preferences and refreshes them from a
 * remote JSON file. The constructor reads the stored values and at once starts ConfigFetchTask.
 * That task downloads the config address on a background thread and writes back to the same
 * preferences any known key found under the response's appwall object. The fields are read only at
 * construction, so fetched values take effect the next time an AppwallConfig is created.
 */
package com.qq.e.appwall;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppwallConfig {
  /**
   * Only these keys are copied from the fetched appwall object; matchpkg is stored but has no
   * field in this class.
   */
  private static final String[] configKeys = { "confurl", "jsver", "noDetectDownload",
      "adshowtouser", "matchpkg" };
  private String confUrl;
  private String jsVersion;

  private String noDetectDownload;
  private String adShowToUser;
  private Context context;
  
  protected AppwallConfig(Context context) {
    SharedPreferences sp = context.getSharedPreferences("adconfig", Context.MODE_PRIVATE);
    // A stored confurl wins; otherwise the friendlay.server system property, when set, replaces
    // the default host in front of the fixed path.
    this.confUrl = sp.getString("confurl",
        System.getProperty("friendlay.server", "http://config.example") + "/sdk/1.2/version.js");
    this.jsVersion = sp.getString("jsver", "");
    this.noDetectDownload = sp.getString("noDetectDownload", "");
    this.adShowToUser = sp.getString("adshowtouser", "");
    this.context = context;
    new ConfigFetchTask().execute(confUrl);
  }

  final class ConfigFetchTask extends AsyncTask<String, Void, String> {
    private AppwallConfig outerConfig = AppwallConfig.this;

    /**
     * Returns the whole response body joined without line breaks, or null for a null address or
     * any network or read error; JSON still parses because line breaks outside strings are only
     * whitespace.
     */
    private static String fetchContent(String... url) {
      String content = null;
      String confurl = url[0];
      if (confurl != null) {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(confurl);
        InputStream is = null;
        try {
          is = client.execute(get).getEntity().getContent();
          BufferedReader br = new BufferedReader(new InputStreamReader(is));
          StringBuffer sb = new StringBuffer();
          String line = "";
          while ((line = br.readLine()) != null) {
            sb.append(line);
          }
          content = sb.toString();
        } catch (Exception e) {
          return null;
        }
      }
      return content;
    }

    @Override
    protected String doInBackground(String... url) {
      // Runs on the background thread, so the network call stays off the main thread.
      return fetchContent(url);
    }

    @Override
    protected void onPostExecute(String result) {
      // A null result, invalid JSON or a missing appwall object leaves the preferences unchanged,
      // because getJSONObject throws JSONException, which is caught below.
      if (result != null) {
        try {
          JSONObject root = new JSONObject(result);
          JSONObject appWall = root.getJSONObject("appwall");
          SharedPreferences.Editor editor = outerConfig.context
              .getSharedPreferences("adconfig", Context.MODE_PRIVATE).edit();
          for (String key : configKeys) {
            if (appWall.has(key)) {
              // getString turns numbers and booleans into text; for example, 1 becomes "1", which
              // matches how AppwallLinkHandler compares noDetectDownload.
              editor.putString(key, appWall.getString(key));
            }
          }
          editor.commit();
        } catch (JSONException e) {
          return;
        }
      }
    }

  }

  protected final String getJsVersion() {
    return jsVersion;
  }

  protected final String getNoDetectDownload() {
    return noDetectDownload;
  }
  
  protected final String getAdShowToUser() {
    return adShowToUser;
  }
}
