/*
 * Reads the ration key as JSON with appid and appsecret fields and stores them in the adapter's
 * appKeys, appid at index 0 and appsecret at index 1, then starts authorization. An empty value, a
 * missing field or a key that is not JSON reports a failed result instead, and appKeys is left
 * untouched.
 */
package renn.miniram.friendlay.adp.adapters;

import android.text.TextUtils;

import org.json.JSONObject;

import renn.miniram.friendlay.util.L;

final class AduuKeyLoader implements Runnable{
	private AXdXuXuAdapter adapter;
	private AduuKeyLoader(AXdXuXuAdapter parent){
		adapter =parent;
	}

	AduuKeyLoader(AXdXuXuAdapter parent, byte marker){
		this(parent);
	}

	@Override
	public void run() {
		try {
			// get app id key and app secret key
			JSONObject json = new JSONObject(adapter.getRation().key);
			String uuid = json.getString("appid");
			String appkey = json.getString("appsecret");
			if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(appkey)) {
				adapter.appKeys = new String[2];
				adapter.appKeys[0] = uuid;
				adapter.appKeys[1] = appkey;
				adapter.requestAuthorize();
			} else {
				L.e("AdsMOGO SDK", "get key err");
				adapter.notifyResult(false, null);
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "get key err");
			adapter.notifyResult(false, null);
		}
	}
}
