/*
 * Fetches another member's photo URLs, sending the caller's id and session along with the other
 * member's id, and collects the strings from the reply's "photo_url" array into mList. parse also
 * stores the optional no_result_msg. getList returns the URLs in the order they appear in the
 * reply.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class GetPhotoList extends AbstractResource {
    
    public ArrayList<String> mList;
    public String no_result_msg;
    
    public String fb_id;
    public String session_key;
    /**
     * Sent under "uid_other". It selects whose photos are listed.
     */
    public String fb_id_other;

	public GetPhotoList(String fb_id, String session_key, String fb_id_other) {
		super();
		this.fb_id = fb_id;
		this.session_key = session_key;
		this.fb_id_other = fb_id_other;
	}

	@Override
	protected void makeParam(Bundle param) throws JSONException {
        param.putString("uid", fb_id);
        param.putString("session_key", session_key);
        param.putString("uid_other", fb_id_other);
	}

	@Override
	protected void parse(JSONObject param) throws JSONException {
		
        LogUtils.vv("parse", "GetPhotoList : " + param.toString(4));
        
        if (param.has("no_result_msg")) {
            no_result_msg = param.getString("no_result_msg");
        }
        
        // Rebuilt on each parse, so getList gives an empty list rather than null when "photo_url"
        // is absent.
        mList = new ArrayList<String>();
        
        if (param.has("photo_url")) {
            JSONArray jArray = param.getJSONArray("photo_url");
            
            for (int i = 0; i < jArray.length(); i++) {
                // Each element is read as a string at its own index. For example, a three-element
                // array yields three URLs at positions 0 to 2.
                mList.add(jArray.getString(i));
            }
        }
	}
	
	@Override
    public String getURL() {
		return Config.getString("API_SERVER_URL") + "/friend/photoList";
	}

	@Override
	public List getList() {
		return mList;
	}

}
