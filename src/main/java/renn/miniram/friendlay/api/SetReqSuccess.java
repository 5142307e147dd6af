/*
 * Posts a request involving another member to /friend/reqSuccess and reads the caller's updated
 * candy state from the reply. The four int fields start at 0 and are overwritten only for keys the
 * reply contains.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class SetReqSuccess extends AbstractResource {

	public String fb_id;
	public String session_key;
	public String fb_id_other;
	public int candy_count;
	public int candy_timer;
	public int refill_sec;
	public int max_candy;

	public SetReqSuccess(String _fb_id, String _session_key,
			String _fb_id_other) {
		fb_id = _fb_id;
		session_key = _session_key;
		fb_id_other = _fb_id_other;
	}

	protected void makeParam(Bundle param) throws JSONException {
		param.putString("uid", fb_id);
		param.putString("session_key", session_key);
		// fb_id_other goes out under uid_other, while the caller's own id uses uid.
		param.putString("uid_other", fb_id_other);
	}

	protected void parse(JSONObject json) throws JSONException {
		LogUtils.vv("parse", "SetReqSuccess : " + json.toString(4));
		// getInt also accepts numeric strings such as "5" and throws JSONException for non-numeric
		// values. A value like 5.9 is truncated to 5.
		if (json.has("candy_count"))
			this.candy_count = json.getInt("candy_count");
		if (json.has("candy_timer"))
			this.candy_timer = json.getInt("candy_timer");
		if (json.has("refill_sec"))
			this.refill_sec = json.getInt("refill_sec");
		if (json.has("max_candy"))
			this.max_candy = json.getInt("max_candy");
	}

	public List getList() {
		return null;
	}
	
	public String getURL() {
		return (new StringBuilder(String.valueOf(Config.getString("API_SERVER_URL"))))
				.append("/friend/reqSuccess").toString();

	}
}
