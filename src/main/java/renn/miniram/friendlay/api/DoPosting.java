/*
 * Request resource that posts text for a user. The user key is sent as uid, together with the
 * session key and the posting body. parse stores whether the server accepted the post and its
 * last-posting date message. is_posting defaults to false, so a missing key reads as not posted.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class DoPosting extends AbstractResource {

	public String last_posting_date_msg;
	public boolean is_posting = false;
	//패러메터
	public String user_key;
	public String session_key;
	public String posting;

	//패러메터 인스턴스
	public DoPosting(String user_key, String session_key, String posting) {
		this.user_key = user_key;
		this.session_key = session_key;
		this.posting = posting;
	}

	@Override
	protected void makeParam(Bundle param) throws JSONException {
		//패러메터 셋팅
		param.putString("uid", user_key);
		param.putString("session_key", session_key);
		param.putString("posting", posting);
	}

	@Override
	protected void parse(JSONObject json) throws JSONException {
		//(void) 파서
		LogUtils.vv("parse","DoPosting : "+json.toString(4));
		if(json.has("last_posting_date_msg")){ last_posting_date_msg = json.getString("last_posting_date_msg");}
		if(json.has("is_posting")){ is_posting = json.getBoolean("is_posting");}
	}

	@Override
	public List getList() {return null;}

	@Override
	public String getURL() {
		//경로
		return Config.getString("API_SERVER_URL") + "/member/doPosting";
	}
}
