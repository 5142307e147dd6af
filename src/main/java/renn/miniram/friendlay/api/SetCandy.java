/*
 * Submits a candy count for the user to /member/setCandy. The count arrives as a string and is
 * sent as candy_count. parse reads the server's candy_count, candy_timer, refill_sec and max_candy
 * into int fields. The requested value is held in r_candy_count, apart from the parsed
 * candy_count, so both stay readable after parse.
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

public class SetCandy extends AbstractResource {
	public String fb_id;
	public String session_key;
	public String r_candy_count;
	public int candy_count;
	public int candy_timer;
	public int refill_sec;
	public int max_candy;
	public String no_result_msg;

	public ArrayList<CandyOkData> mList;

	/**
	 * candy_count is the requested amount as a string, and it is sent to the server unchanged.
	 */
	public SetCandy(String fb_id, String session_key, String candy_count) {
		this.fb_id = fb_id;
		this.session_key = session_key;
		this.r_candy_count = candy_count;
	}

	@Override
	protected void makeParam(Bundle aParam) throws JSONException {
		aParam.putString("uid", this.fb_id);
		aParam.putString("session_key", this.session_key);
		aParam.putString("candy_count", this.r_candy_count);
	}

	@Override
	protected void parse(JSONObject aResultJson) throws JSONException {
		LogUtils.vv("parse", "SetCandy : "+aResultJson.toString(4));

		// Each field is set only when its key is present and stays 0 otherwise on a new instance;
		// a non-numeric value throws JSONException and leaves the later keys unread.
		if(aResultJson.has("candy_count")) this.candy_count = aResultJson.getInt("candy_count");
		if(aResultJson.has("candy_timer")) this.candy_timer = aResultJson.getInt("candy_timer");
		if(aResultJson.has("refill_sec")) this.refill_sec = aResultJson.getInt("refill_sec");
		if(aResultJson.has("max_candy")) this.max_candy = aResultJson.getInt("max_candy");
	}

	@Override
	public List getList() {
		return this.mList;
	}

	@Override
	public String getURL() {
		StringBuilder url = new StringBuilder();
		url.append(Config.getString("API_SERVER_URL"));
		url.append("/member/setCandy");

		return url.toString();
	}
}
