/*
 * Requests one page of like entries and turns each element of the reply's "list" array into a
 * LikeListData. Two page-wide values, cancel_deny_msg and cancel_deny_sec, are read once and then
 * copied into every entry. makeParam sends the member id, session and paging values, parse builds
 * a new list on each call, and getList hands that list out.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.api.data.LikeListData;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class GetLikeList extends AbstractResource {
    /**
     * Null until parse runs. After parse it is a list, which is empty when the reply has no "list"
     * key.
     */
    public ArrayList<LikeListData> mList;

    public String no_result_msg;
    public String cancel_deny_msg;
    public int cancel_deny_sec;

    public String fb_id;
    public String session_key;
    /**
     * The paging start and count, together with type, are passed to the server as given, with no
     * checks or conversion.
     */
    public String read_start;
    public String read_count;
    public String type;

	public GetLikeList(String fb_id, String session_key,
					   String read_start, String read_count, String type) {
		super();
		this.fb_id = fb_id;
		this.session_key = session_key;
		this.read_start = read_start;
		this.read_count = read_count;
        this.type = type;
	}
	
	@Override
	protected void makeParam(Bundle param) throws JSONException {
        param.putString("uid", fb_id);
        param.putString("session_key", session_key);
        param.putString("read_start", read_start);
        param.putString("read_count", read_count);
        param.putString("type", type);
	}

	@Override
	protected void parse(JSONObject param) throws JSONException {
        LogUtils.vv("parse", "GetLikeList : " + param.toString(4));
        
        // A new list on every parse, so a second call replaces the first page rather than adding
        // to it.
        mList = new ArrayList<LikeListData>();
        
        if (param.has("no_result_msg")) {
            no_result_msg = param.getString("no_result_msg");
        }
        
        // These are read before the loop because every entry gets a copy of them.
        if (param.has("cancel_deny_msg")) {
            cancel_deny_msg = param.getString("cancel_deny_msg");
        }
        
        if (param.has("cancel_deny_sec")) {
            cancel_deny_sec = param.getInt("cancel_deny_sec");
        }
        
        if (param.has("list")) {
            JSONArray jArray = param.getJSONArray("list");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                
                LikeListData likeList = new LikeListData();
                // Each of these keys is required per element. One missing key throws JSONException
                // and stops parsing, leaving only the entries added so far in mList.
                likeList.seq_no = jObj.getString("seq_no");
                likeList.fb_id_other = jObj.getString("uid_other");
                likeList.mem_name = jObj.getString("mem_name");
                likeList.main_img_url = jObj.getString("main_img_url");
                likeList.create_date = jObj.getString("create_date");
                likeList.fb_link = jObj.getString("uid_link");
                likeList.haschat = jObj.getString("has_chat");
                likeList.anony_match_no = jObj.getString("anony_match_no");

                likeList.cancel_deny_msg = cancel_deny_msg;
                // Turns the int into text. For example, 30 becomes "30", and an absent key gives
                // "0" on a new instance.
                likeList.cancel_deny_sec = String.valueOf(cancel_deny_sec);
                
                // Message is optional here. When it is absent, the field keeps whatever
                // LikeListData starts with.
                if (jObj.has("message")) {
                    likeList.message = jObj.getString("message");
                }
                
                if (jObj.has("photo_list")) {
                    JSONArray photoArry = jObj.getJSONArray("photo_list");
                    // The array is sized to the photo count and filled by index, so an empty
                    // "photo_list" gives a zero-length array. An absent key leaves photo_list
                    // unassigned.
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
		return Config.getString("API_SERVER_URL") + "/friend/likeList";
	}

	@Override
	public List getList() {
		return mList;
	}
}
