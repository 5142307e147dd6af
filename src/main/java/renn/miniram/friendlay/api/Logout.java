/*
 * Sends a logout request to /member/logout with the uid and session key passed to the constructor.
 * parse only logs the response and keeps nothing from it, and getList returns null, so the object
 * carries no result fields.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class Logout extends AbstractResource {
	
	public String fb_id;
	public String session_key;
	
	public Logout(String fb_id, String session_key) {
		this.fb_id = fb_id;
		this.session_key = session_key;
	}

	@Override
	protected void makeParam(Bundle aParam) throws JSONException {
		aParam.putString("uid", this.fb_id);
		aParam.putString("session_key", this.session_key);
	}

	@Override
	protected void parse(JSONObject aResultJson) throws JSONException {
		LogUtils.vv("parse", "Logout : "+aResultJson.toString(4));
	}
	
	@Override
	public List getList() {
		return null;
	}

	@Override
	public String getURL() {
		StringBuilder url = new StringBuilder();
		url.append(Config.getString("API_SERVER_URL"));
		url.append("/member/logout");

		return url.toString();
	}
}
