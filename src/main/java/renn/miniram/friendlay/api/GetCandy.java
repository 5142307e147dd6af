/*
 * Request resource for /member/getCandy that returns the user's candy state, app update details
 * and a hint map. parse fills the candy and update fields only for keys that are present. It then
 * turns the my_hint object into two parallel lists: the keys sorted ascending, and the values in
 * that same order, so index i in both lists refers to one hint.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class GetCandy extends AbstractResource {

	public int candy_count = 0;
	public int candy_timer = 0;
	public int refill_sec = 0;
	public int max_candy = 0;
	public String cur_version;
	public String cur_version_code;
	public String update_url;
	public String update_str;
	/**
	 * True only when the response sets update_must to true; the version and update strings stay
	 * null when they are missing.
	 */
	public boolean update_must = false;
	//패러메터
	public String fb_id;
	public String session_key;
	/**
	 * Parallel to mHintArrayKey: the value at index i belongs to the key at index i. Both lists
	 * are empty when the response has no my_hint.
	 */
	public ArrayList<String> mHintArrayValue;
	public ArrayList<String> mHintArrayKey;

	//패러메터 인스턴스
	public GetCandy(String fb_id, String session_key) {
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
		LogUtils.vv("parse","GetCandy : "+json.toString(4));
		if(json.has("candy_count")){ candy_count = json.getInt("candy_count");}
		if(json.has("candy_timer")){ candy_timer = json.getInt("candy_timer");}
		if(json.has("refill_sec")){ refill_sec = json.getInt("refill_sec");}
		if(json.has("max_candy")){ max_candy = json.getInt("max_candy");}
		if(json.has("cur_version")){ cur_version = json.getString("cur_version");}
		if(json.has("cur_version_code")){ cur_version_code = json.getString("cur_version_code");}
		if(json.has("update_url")){ update_url = json.getString("update_url");}
		if(json.has("update_str")){ update_str = json.getString("update_str");}
		if(json.has("update_must")){ update_must = json.getBoolean("update_must");}
		mHintArrayValue = new ArrayList<String>();
		mHintArrayKey = new ArrayList<String>();
		if(json.has("my_hint")){
			JSONObject jObj = json.getJSONObject("my_hint");
			// names() returns keys in no set order, hence the sort below. For an empty my_hint
			// object names() returns null, but the loop runs zero times, so it is never read.
			JSONArray arry = jObj.names();
			for(int i = 0; i< jObj.length(); i++){
				mHintArrayKey.add((String) arry.get(i));
			}
			// The sort compares strings, so keys "10" and "2" come out in the order "10", "2".
			Collections.sort(mHintArrayKey);// 오름차순 정렬
			for(int i = 0; i< jObj.length(); i++){
				// Values are fetched by sorted key, e.g. {"b":"x","a":"y"} gives keys [a, b] and
				// values [y, x].
				mHintArrayValue.add((jObj.getString(mHintArrayKey.get(i))));
			}
		}
	}

	@Override
	public List getList() {return null;}

	@Override
	public String getURL() {
		//경로
		return Config.getString("API_SERVER_URL") + "/member/getCandy";
	}
}
