/*
 * Request resource for /member/getDenyCandy. It sends the user id and session key, and parse reads
 * back the deny_candy flag.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class GetDenyCandy extends AbstractResource {

	/**
	 * Stays false unless the response sets deny_candy to true.
	 */
	public boolean deny_candy = false;
	//패러메터
	public String fb_id;
	public String session_key;

	//패러메터 인스턴스
	public GetDenyCandy(String fb_id, String session_key) {
		this.fb_id = fb_id;
		this.session_key = session_key;
	}


	@Override
	protected void makeParam(Bundle param) throws JSONException {
		//패러메터 셋팅
		param.putString("uid", fb_id);
		param.putString("session_key", session_key);
	}

	@Override
	protected void parse(JSONObject json) throws JSONException {
		//(void) 파서
		LogUtils.vv("parse","GetDenyCandy : "+json.toString(4));
		if(json.has("deny_candy")){ deny_candy = json.getBoolean("deny_candy");}
	}

	@Override
	public List getList() {return null;}

	@Override
	public String getURL() {
		//경로
		return Config.getString("API_SERVER_URL") + "/member/getDenyCandy";
	}
}
