/*
 * Calls /member/syncFB with only uid and session_key and keeps the server's success_msg text in
 * msg.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class SetReqFBfriends extends AbstractResource {

	public String fb_id;
	public String session_key;
	public String msg;

	public SetReqFBfriends(String _fb_id, String _session_key) {
		fb_id = _fb_id;
		session_key = _session_key;
	}

	protected void makeParam(Bundle param) throws JSONException {
		param.putString("uid", fb_id);
		param.putString("session_key", session_key);
	}

	protected void parse(JSONObject json) throws JSONException {
		LogUtils.vv("parse", "SetReqFBfriends : " + json.toString(4));
		// When the reply has no success_msg, msg stays null, so callers reading it must allow for
		// that.
		if (json.has("success_msg"))
			msg = json.getString("success_msg");
	}

	public List getList() {
		return null;
	}
	
	public String getURL() {
		return (new StringBuilder(String.valueOf(Config.getString("API_SERVER_URL"))))
				.append("/member/syncFB").toString();

	}
}
