/*
 * Request resource for the /friend/canList list, paged by offset and limit, with denyff passed
 * through as a string. parse records the no-result message and the need_candy count, then turns
 * each list entry into CanListData. getList returns that list.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.api.data.CanListData;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class GetCanList extends AbstractResource {

	public String no_result_msg;
	public ArrayList<CanListData> mList;
	/**
	 * Stays 0 when the response has no need_candy key.
	 */
	public int need_candy = 0;
	public String fb_id;
	public String session_key;
	public String offset;
	public String limit;
	public String denyff;

	public GetCanList(String fb_id, String session_key, String offset, String limit,String denyff) {
		this.fb_id = fb_id;
		this.session_key = session_key;
		this.offset = offset;
		this.limit = limit;
		this.denyff = denyff;
	}

	@Override
	protected void makeParam(Bundle param) throws JSONException {
		param.putString("uid", fb_id);
		param.putString("session_key", session_key);
		param.putString("offset", offset);
		param.putString("limit", limit);
		param.putString("denyff", denyff);
	}

	@Override
	protected void parse(JSONObject json) throws JSONException {
		if(json != null) {
			LogUtils.vv("parse", "GetCanList : " + json.toString(4));
		}
		if(json.has("no_result_msg")){ no_result_msg = json.getString("no_result_msg");}
		if(json.has("need_candy")){ need_candy = json.getInt("need_candy");}

		// Created anew on each parse, so it is empty instead of null when the response has no
		// list.
		mList = new ArrayList<>();
		if(json.has("list")){
			JSONArray jArray = json.getJSONArray("list");
			for(int i = 0; i< jArray.length(); i++){
				JSONObject jObj = jArray.getJSONObject(i);
				CanListData canData = new CanListData();
				canData.fb_id_other = jObj.getString("uid_other");
				canData.mem_name = jObj.getString("mem_name");
				// list_mem_name is the only optional entry field. Every other key is required, and
				// a missing one throws JSONException.
				if(jObj.has("list_mem_name")) {
					canData.list_mem_name = jObj.getString("list_mem_name");
				}
				canData.location = jObj.getString("location");
				canData.birthday_year = jObj.getString("birthday_year");
				canData.main_img_url = jObj.getString("main_img_url");
				// The server keys uid_link and uid_str are stored as fb_link and fb_str.
				canData.fb_link = jObj.getString("uid_link");
				canData.fb_str = jObj.getString("uid_str");
				mList.add(canData);
			}
		}
	}

	@Override
	public List getList() {
		return mList;
	}

	@Override
	public String getURL() {
		return Config.getString("API_SERVER_URL") + "/friend/canList";
	}
}
