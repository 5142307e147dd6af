/*
 * Sets whether the user refuses candy, at /member/setDenyCandy. The request value is a string held
 * in deny_candy2 and sent as deny_candy. parse reads the server's deny_candy back into the boolean
 * deny_candy, only when present, so both the sent setting and the returned one stay available.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class SetDenyCandy extends AbstractResource {
	public String fb_id;
	public String session_key;
	public String deny_candy2;
	public boolean deny_candy;

	public SetDenyCandy(String fb_id, String session_key, String deny_candy) {
		this.fb_id = fb_id;
		this.session_key = session_key;
		this.deny_candy2 = deny_candy;
	}

	@Override
	protected void makeParam(Bundle aParam) throws JSONException {
		aParam.putString("uid", this.fb_id);
		aParam.putString("session_key", this.session_key);
		aParam.putString("deny_candy", this.deny_candy2);
	}

	@Override
	protected void parse(JSONObject aResultJson) throws JSONException {
		LogUtils.vv("parse", "GetDenyCandy : " + aResultJson.toString(4));

		if (aResultJson.has("deny_candy")) {
			// getBoolean also accepts "true"/"false" strings; anything else throws JSONException.
			this.deny_candy = aResultJson.getBoolean("deny_candy");
		}
	}

	@Override
	public List getList() {
		return null;
	}

	@Override
	public String getURL() {

		StringBuilder url = new StringBuilder();
		url.append(Config.getString("API_SERVER_URL"));
		url.append("/member/setDenyCandy");

		return url.toString();
	}
}
