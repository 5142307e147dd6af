/*
 * Request resource that adds candy for a user. makeParam sends the user id, session key, amount
 * and memo, and parse copies the returned candy count, timer, refill seconds and cap into public
 * fields. Those fields hold 0 until parse runs, and stay 0 for any key the response leaves out.
 * getList returns null because this call yields no list.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class AddCandy extends AbstractResource {

	public int candy_count = 0;
	public int candy_timer = 0;
	public int refill_sec = 0;
	public int max_candy = 0;
	//패러메터
	public String fb_id;
	public String session_key;
	public String add_candy_count;
	public String memo;

	//패러메터 인스턴스
	public AddCandy(String fb_id, String session_key, String add_candy_count, String memo) {
		this.fb_id = fb_id;
		this.session_key = session_key;
		this.add_candy_count = add_candy_count;
		this.memo = memo;
	}
	

	@Override
	protected void makeParam(Bundle param) throws JSONException {
		//패러메터 셋팅 
		param.putString("uid", fb_id);
		param.putString("session_key", session_key);
		param.putString("add_candy_count", add_candy_count);
		param.putString("memo", memo);
	}

	@Override
	protected void parse(JSONObject json) throws JSONException {
		//(void) 파서
		LogUtils.vv("parse","AddCandy : "+json.toString(4));
		// getInt also accepts numeric strings, so "3" is read as 3. A non-numeric value throws
		// JSONException out of parse.
		if(json.has("candy_count")){ candy_count = json.getInt("candy_count");}
		if(json.has("candy_timer")){ candy_timer = json.getInt("candy_timer");}
		if(json.has("refill_sec")){ refill_sec = json.getInt("refill_sec");}
		if(json.has("max_candy")){ max_candy = json.getInt("max_candy");}
	}

	@Override
	public List getList() {return null;}

	@Override
	public String getURL() {
		//경로
		return Config.getString("API_SERVER_URL") + "/member/addCandy";
	}
}
