/*
 * Request resource that checks a PIN for a user. makeParam sends the user id, session key and PIN,
 * and parse records whether the server reported a match, plus its mismatch message. pin_match
 * stays false unless the response says otherwise, so a response without the key reads as no match.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class CheckPin extends AbstractResource {

	public boolean pin_match = false;
	/**
	 * Null unless the response carries unmatch_str.
	 */
	public String unmatch_str;
	//패러메터
	public String fb_id;
	public String session_key;
	public String pin;

	//패러메터 인스턴스
	public CheckPin(String fb_id, String session_key, String pin) {
		this.fb_id = fb_id;
		this.session_key = session_key;
		this.pin = pin;
	}

	@Override
	protected void makeParam(Bundle param) throws JSONException {
		//패러메터 셋팅
		param.putString("uid", fb_id);
		param.putString("session_key", session_key);
		param.putString("pin", pin);
	}

	@Override
	protected void parse(JSONObject json) throws JSONException {
		//(void) 파서
		LogUtils.vv("parse","CheckPin : "+json.toString(4));
		if(json.has("pin_match")){ pin_match = json.getBoolean("pin_match");}
		if(json.has("unmatch_str")){ unmatch_str = json.getString("unmatch_str");}
	}

	@Override
	public List getList() {return null;}

	@Override
	public String getURL() {
		//경로
		return Config.getString("API_SERVER_URL") + "/member/checkPin";
	}
}
