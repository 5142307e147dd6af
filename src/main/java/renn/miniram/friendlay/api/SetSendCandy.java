/*
 * Sends a candy count to /member/setCandy and reads back the member's candy totals. The outgoing
 * count is kept as a string in s_candy_count, separate from the int candy_count that parse fills
 * from the reply, so the two can differ after a call.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class SetSendCandy extends AbstractResource {

	public String fb_id;
	public String session_key;
	public String s_candy_count;
	public int candy_count;
	public int candy_timer;
	public int refill_sec;
	public int max_candy;

	public SetSendCandy(String _fb_id, String _session_key, String _candy_count) {
		fb_id = _fb_id;
		session_key = _session_key;
		s_candy_count = _candy_count;
	}

	protected void makeParam(Bundle param) throws JSONException {
		param.putString("uid", fb_id);
		param.putString("session_key", session_key);
		param.putString("candy_count", s_candy_count);
	}

	protected void parse(JSONObject json) throws JSONException {
		LogUtils.vv("parse", "SetSendCandy : " + json.toString(4));
		// A key absent from the reply leaves the matching int at 0 or at its last parsed value. A
		// non-numeric value throws JSONException.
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
				.append("/member/setCandy").toString();

	}
}
