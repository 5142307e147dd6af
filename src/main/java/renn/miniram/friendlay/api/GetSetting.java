/*
 * Fetches the user's settings from /member/getSetting, using the uid and session key given at
 * construction. parse copies deny_candy, cur_version, cur_version_code, update_url and email into
 * public fields, each only when its key is present, so an absent key leaves the earlier value
 * (null or false on a new instance). getList returns null because the response carries no list.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class GetSetting extends AbstractResource {
	public String fb_id;
	public String session_key;
	public String cur_version;
	public String cur_version_code;
	public String update_url;
	/**
	 * Read with getBoolean, so the server must send a JSON boolean or a "true"/"false" string;
	 * anything else throws JSONException.
	 */
	public boolean deny_candy;
	public String email;

	public GetSetting(String fb_id, String session_key) {
		this.fb_id = fb_id;
		this.session_key = session_key;
	}

	protected void makeParam(Bundle aParam) throws JSONException {
		aParam.putString("uid", this.fb_id);
		aParam.putString("session_key", this.session_key);
	}

	protected void parse(JSONObject aResultJson) throws JSONException {
		LogUtils.vv("parse", "GetSetting : " + aResultJson.toString(4));

		if (aResultJson.has("deny_candy")) {
			this.deny_candy = aResultJson.getBoolean("deny_candy");
		}

		if (aResultJson.has("cur_version"))
			this.cur_version = aResultJson.getString("cur_version");
		if (aResultJson.has("cur_version_code"))
			this.cur_version_code = aResultJson.getString("cur_version_code");
		if (aResultJson.has("update_url"))
			this.update_url = aResultJson.getString("update_url");
		if(aResultJson.has("email"))
			this.email = aResultJson.getString("email");

	}

	@Override
	public List getList() {

		return null;
	}

	@Override
	public String getURL() {

		StringBuilder url = new StringBuilder();
		url.append(Config.getString("API_SERVER_URL"));
		url.append("/member/getSetting");

		return url.toString();
	}
}
