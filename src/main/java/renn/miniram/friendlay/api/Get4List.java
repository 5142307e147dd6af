/*
 * Request resource for the /friend/list4req list, paged by read_start and read_count. parse builds
 * mList anew on each response and turns each entry into an FBListData holding the other user's id,
 * name, request date and image URL. getList exposes that list, and no_result_msg holds the
 * server's empty-result text when it sends one.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.api.data.FBListData;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class Get4List extends AbstractResource {

	public String no_result_msg;
	public ArrayList<FBListData> mList;

	public String fb_id;
	public String session_key;
	public String read_start;
	public String read_count;

	public Get4List(String fb_id, String session_key, String read_start, String read_count) {
		this.fb_id = fb_id;
		this.session_key = session_key;
		this.read_start = read_start;
		this.read_count = read_count;
	}

	@Override
	protected void makeParam(Bundle param) throws JSONException {
		param.putString("uid", fb_id);
		param.putString("session_key", session_key);
		param.putString("read_start", read_start);
		param.putString("read_count", read_count);
	}

	@Override
	protected void parse(JSONObject json) throws JSONException {
		LogUtils.vv("parse","GetFBList : "+json.toString(4));

		if(json.has("no_result_msg")){ no_result_msg = json.getString("no_result_msg");}

		// Created before the has check, so once parse has run, getList returns an empty list
		// instead of null.
		mList = new ArrayList<>();
		if(json.has("list")){
			JSONArray jArray = json.getJSONArray("list");
			for(int i = 0; i< jArray.length(); i++){
				JSONObject jObj = jArray.getJSONObject(i);
				FBListData fbList = new FBListData();
				// Every entry must carry all four keys. One missing key throws JSONException and
				// ends the parse, keeping only the entries already added.
				fbList.fb_id_other = jObj.getString("uid_other");
				fbList.mem_name = jObj.getString("mem_name");
				fbList.req_date = jObj.getString("req_date");
				fbList.main_img_url = jObj.getString("main_img_url");
				mList.add(fbList);
			}
		}
	}

	@Override
	public List getList() {
		return mList;
	}

	@Override
	public String getURL() {
		return Config.getString("API_SERVER_URL") + "/friend/list4req";
	}
}
