/*
 * Fetches the member's message list and maps each element of the reply's "list" array to a
 * MessageListData. Only the member id and session key are sent. parse also stores the optional
 * no_result_msg, and getList returns the built list.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.api.data.MessageListData;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class GetMessageList extends AbstractResource {
 
    /**
     * Unlike the other list resources, this stays null unless the reply has a "list" key.
     */
    public ArrayList<MessageListData> mList;
    public String no_result_msg;
    
    public String fb_id;
    public String session_key;
    
	public GetMessageList(String fb_id, String session_key) {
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
		
        LogUtils.vv("parse", "GetMessageList : " + param.toString(4));
        
        if (param.has("no_result_msg")) {
            no_result_msg = param.getString("no_result_msg");
        }
        
        if (param.has("list")) {
        
            // Created only inside this branch. A missing "list" leaves the earlier value, which is
            // null on a new instance, while an empty array gives an empty list.
            mList = new ArrayList<MessageListData>();
            
            JSONArray jArray = param.getJSONArray("list");
            
            for (int i = 0; i < jArray.length(); i++) {

            	MessageListData data = new MessageListData();
                JSONObject jObj = jArray.getJSONObject(i);
                
                // Every key is required per element. A missing one throws JSONException and ends
                // parsing with only the earlier entries in mList.
                data.message_no = jObj.getString("message_no");
                data.fb_id_other = jObj.getString("uid_other");
                data.mem_name = jObj.getString("mem_name");
                data.main_img_url = jObj.getString("main_img_url");
                data.title = jObj.getString("title");
                data.body = jObj.getString("body");
                data.create_date = jObj.getString("create_date");
                data.fb_link = jObj.getString("uid_link");
                
                mList.add(data);
            }
        }
	}
	
	@Override
    public String getURL() {
		return Config.getString("API_SERVER_URL") + "/member/messageList";
	}

	@Override
	public List getList() {
		return mList;
	}
}
