/*
 * Fetches the list of members who liked this member and maps each element of the reply's "list"
 * array to a HintListData. Only the member id and session key are sent. parse sets the optional
 * no_result_msg and rebuilds mList on each call, and getList returns that list.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.api.data.HintListData;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class GetLikeMeList extends AbstractResource {
    public ArrayList<HintListData> mList;

	public String fb_id;
    public String session_key;
    
    public String no_result_msg;
    /**
     * Neither value is set by parse, so on a new instance they keep their defaults of 0 and null.
     */
    public int    hint_candy;
    public String hint_msg;
    
	public GetLikeMeList(String fb_id, String session_key) {
		super();
		this.fb_id = fb_id;
		this.session_key = session_key;
	}

	@Override
	protected void makeParam(Bundle param) throws JSONException {
        param.putString("uid", fb_id);
        param.putString("session_key", session_key);
	}

	@Override
	protected void parse(JSONObject param) throws JSONException {
        LogUtils.vv("parse", "GetLikeMeList : " + param.toString(4));

        if (param.has("no_result_msg")) {
            no_result_msg = param.getString("no_result_msg");
        }
        
        // Created whether or not "list" is present, so after parse getList returns an empty list
        // instead of null when the reply has no entries.
        mList = new ArrayList<HintListData>();
        
        if (param.has("list")) {
        
            JSONArray jarry = param.getJSONArray("list");
            
            for (int i = 0; i < jarry.length(); i++) {
                JSONObject jobj = jarry.getJSONObject(i);
                
                HintListData data = new HintListData();

                // These keys are required for each element. A missing one throws JSONException
                // partway through the loop.
                data.seq_no = jobj.getString("seq_no");
                data.create_date = jobj.getString("create_date");
                data.result_code = jobj.getString("result_code");
                data.photo_url = jobj.getString("photo_url");
                data.fb_id_other = jobj.getString("uid_other");
                data.haschat = jobj.getString("has_chat");
                data.anony_match_no = jobj.getString("anony_match_no");

                // JSON keys are case-sensitive, so this reads "Mem_Name" exactly, which differs
                // from the "mem_name" read by the other list resources.
                data.mem_name = jobj.getString("Mem_Name");
                
                // Message is the only optional key per element.
                if (jobj.has("message")) {
                	data.message = jobj.getString("message");
                }
                
                mList.add(data);
            }
        }
	}
	
	@Override
    public String getURL() {
		return Config.getString("API_SERVER_URL") + "/friend/likeMeList";
	}

	@Override
	public List getList() {
		return mList;
	}
}
