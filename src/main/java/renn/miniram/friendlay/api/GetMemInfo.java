/*
 * Sends the member id, session key, reg_id and model to the member-info endpoint. It reads back
 * the name, gender, main image URL and two counters for new messages and new matches. Every reply
 * key is optional and no list is produced.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class GetMemInfo extends AbstractResource {
	
    public String fb_id;
    public String session_key;
    /**
     * reg_id and model are only passed through as request parameters.
     */
    public String reg_id;
    public String model;
    
    public String mem_name;
    public String gender;
    public String main_img_url;
    /**
     * Counters parsed with getInt. On a new instance an absent key leaves them at 0.
     */
    public int message_new;
    public int match_new;
    
	public GetMemInfo(String fb_id,String session_key,
					  String reg_id, String model) {
		super();
		this.fb_id = fb_id;
		this.session_key = session_key;
		this.reg_id = reg_id;
		this.model = model;
	}

	@Override
	protected void makeParam(Bundle param) throws JSONException {
        param.putString("uid", fb_id);
        param.putString("session_key", session_key);
        param.putString("reg_id", reg_id);
        param.putString("model", model);
	}

	@Override
	protected void parse(JSONObject param) throws JSONException {
        LogUtils.vv("parse", "GetMemInfo : " + param.toString(4));
        
        // Each key is checked first, so a missing one keeps the field's previous value instead of
        // throwing.
        if (param.has("mem_name")) {
            mem_name = param.getString("mem_name");
        }
        
        if (param.has("gender")) {
            gender = param.getString("gender");
        }
        
        if (param.has("main_img_url")) {
            main_img_url = param.getString("main_img_url");
        }
        
        if (param.has("message_new")) {
            message_new = param.getInt("message_new");
        }
        
        if (param.has("match_new")) {
            match_new = param.getInt("match_new");
        }
	}
	
	@Override
    public String getURL() {
		return Config.getString("API_SERVER_URL") + "/member/info";
	}

	@Override
	public List getList() {
        return null;
	}
}
