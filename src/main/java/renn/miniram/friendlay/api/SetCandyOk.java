/*
 * Confirms a candy action for one message at /member/candyOk, sending the uid, session key and
 * message number. parse reads the resulting candy count, timer, refill interval and maximum as
 * ints, plus an optional no_result_msg string, each only when its key is present.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.api.data.CandyOkData;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class SetCandyOk extends AbstractResource{
	public String fb_id;
	public String session_key;
	public String message_no;
	public int candy_count;
	public int candy_timer;
	public int refill_sec;
	public int max_candy;
	public String no_result_msg;
	
	public ArrayList<CandyOkData> mList;
	
	/**
	 * msg_no is stored as message_no and sent under that key.
	 */
	public SetCandyOk(String fb_id, String session_key, String msg_no) {
		this.fb_id = fb_id;
		this.session_key = session_key;
		this.message_no = msg_no;
	}

	@Override
	protected void makeParam(Bundle aParam) throws JSONException {
		aParam.putString("uid", this.fb_id);
		aParam.putString("session_key", this.session_key);
		aParam.putString("message_no", this.message_no);
	}

	@Override
	protected void parse(JSONObject aResultJson) throws JSONException {
		LogUtils.vv("parse", "SetCandyOk : "+aResultJson.toString(4));
		
		// When a key is missing, the int fields stay 0 and no_result_msg stays null on a new
		// instance. A non-numeric value for an int key throws JSONException and leaves the later
		// keys unread.
		if(aResultJson.has("candy_count")) this.candy_count = aResultJson.getInt("candy_count");
		if(aResultJson.has("candy_timer")) this.candy_timer = aResultJson.getInt("candy_timer");
		if(aResultJson.has("refill_sec")) this.refill_sec = aResultJson.getInt("refill_sec");
		if(aResultJson.has("max_candy")) this.max_candy = aResultJson.getInt("max_candy");
		if(aResultJson.has("no_result_msg")) this.no_result_msg = aResultJson.getString("no_result_msg");
		
	}

	@Override
	public List getList() {
		return this.mList;
	}

	@Override
	public String getURL() {
		StringBuilder url = new StringBuilder();
		url.append(Config.getString("API_SERVER_URL"));
		url.append("/member/candyOk");

		return url.toString();
	}
}
