/*
 * Sends the user's gender choice to /member/doGender together with the uid and session key. The
 * gender string is passed through unchanged. parse only logs the response, so nothing from the
 * server is kept on the object.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class SetDoGender extends AbstractResource {
	public String fb_id;
	public String session_key;
	public String gender;

	public SetDoGender(String fb_id, String session_key, String gender) {
		this.fb_id = fb_id;
		this.session_key = session_key;
		this.gender = gender;
	}

	@Override
	protected void makeParam(Bundle aParam) throws JSONException {
		aParam.putString("uid", this.fb_id);
		aParam.putString("session_key", this.session_key);
		aParam.putString("gender", this.gender);
	}

	@Override
	protected void parse(JSONObject aResultJson) throws JSONException {
		LogUtils.vv("parse", "SetDoGender : " + aResultJson.toString(4));
	}

	/**
	 * Returns null because the response is not turned into a list.
	 */
	@Override
	public List getList() {
		return null;
	}

	@Override
	public String getURL() {
		StringBuilder url = new StringBuilder();
		url.append(Config.getString("API_SERVER_URL"));
		url.append("/member/doGender");

		return url.toString();
	}
}
