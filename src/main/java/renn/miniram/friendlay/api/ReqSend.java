/*
 * Sends a friend request from the user to uid_other through /friend/reqSend. parse reads the candy
 * count, timer, refill interval and maximum from the response into int fields, each only when its
 * key is present, so a missing key leaves 0 on a new instance.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class ReqSend extends AbstractResource {
	
	public String fb_id;
	public String session_key;
	public String uid_other;
	public int candy_count;
	public int candy_timer;
	public int refill_sec;
	public int max_candy;
	
	public ReqSend(String fb_id, String session_key, String uid_other) {
		this.fb_id = fb_id;
		this.session_key = session_key;
		this.uid_other = uid_other;
	}

	@Override
	protected void makeParam(Bundle aParam) throws JSONException {
		aParam.putString("uid", this.fb_id);
		aParam.putString("session_key", this.session_key);
		aParam.putString("uid_other", this.uid_other);
	}

	@Override
	protected void parse(JSONObject aResultJson) throws JSONException {
		LogUtils.vv("parse", "ReqSend : "+aResultJson.toString(4));
		
		// getInt accepts a JSON number or a numeric string; a non-numeric value throws
		// JSONException and leaves the remaining fields unread.
		if(aResultJson.has("candy_count")) this.candy_count = aResultJson.getInt("candy_count");
		if(aResultJson.has("candy_timer")) this.candy_timer = aResultJson.getInt("candy_timer");
		if(aResultJson.has("refill_sec")) this.refill_sec = aResultJson.getInt("refill_sec");
		if(aResultJson.has("max_candy")) this.max_candy = aResultJson.getInt("max_candy");
		
	}
	
	@Override
	public List getList() {
		return null;
	}

	@Override
	public String getURL() {
		StringBuilder url = new StringBuilder();
		url.append(Config.getString("API_SERVER_URL"));
		url.append("/friend/reqSend");

		return url.toString();
	}
}
