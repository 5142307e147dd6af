/*
 * Requests one page of matches and turns each element of "list" into a MatchListData, which
 * includes the new and new-chat flags and an optional photo list. makeParam sends the member id,
 * session and paging values, parse builds a new list on each call, and getList returns it.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.api.data.MatchListData;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class GetMatchList extends AbstractResource {
    public ArrayList<MatchListData> mList;
    public String no_result_msg;

    public String fb_id;
    public String session_key;
    /**
     * The start and count are passed through unchanged as the page window.
     */
    public String read_start;
    public String read_count;

	public GetMatchList(String fb_id, String session_key,
						String read_start, String read_count) {
		super();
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
	protected void parse(JSONObject param) throws JSONException {
        LogUtils.vv("parse", "GetMatchList : " + param.toString(4));
        
        if (param.has("no_result_msg")) {
            no_result_msg = param.getString("no_result_msg");
        }
        
        // A new list on each parse. It is empty rather than null when "list" is missing.
        mList = new ArrayList<MatchListData>();
        
        if (param.has("list")) {
            JSONArray jArray = param.getJSONArray("list");
            
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                
                MatchListData likeList = new MatchListData();
                // Entries are keyed by match_no. Unlike the like list, "message" is required here,
                // and a missing key throws JSONException.
                likeList.match_no = jObj.getString("match_no");
                likeList.fb_id_other = jObj.getString("uid_other");
                likeList.mem_name = jObj.getString("mem_name");
                likeList.main_img_url = jObj.getString("main_img_url");
                likeList.create_date = jObj.getString("create_date");
                likeList.message = jObj.getString("message");
                // Both flags must be present and readable as booleans, or getBoolean throws
                // JSONException.
                likeList.is_new = jObj.getBoolean("is_new");
                likeList.is_new_chat = jObj.getBoolean("is_new_chat");
                likeList.fb_link = jObj.getString("uid_link");

                if (jObj.has("photo_list")) {
                    JSONArray photoArry = jObj.getJSONArray("photo_list");
                    // Sized to the photo count and copied by index, so an empty "photo_list" gives
                    // a zero-length array. An absent key leaves the field unassigned.
                    likeList.photo_list = new String[photoArry.length()];
                    for (int j = 0; j < likeList.photo_list.length; j++) {
                        likeList.photo_list[j] = photoArry.getString(j);
                    }
                }
                mList.add(likeList);
            }
        }
	}

	@Override
    public String getURL() {
		return Config.getString("API_SERVER_URL") + "/friend/matchList";
	}

	@Override
	public List getList() {
		return mList;
	}
}
