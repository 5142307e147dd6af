/*
 * Fetches the logged-in member's profile and notification state from /member/info. The uid,
 * session key, reg_id and model are private and reach the server only through makeParam. parse
 * fills the public fields for name, gender, image, the four new-item flags, message count, status
 * string and profile link, each only when its key is present. Missing flags therefore stay false
 * and missing strings stay null on a new instance.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class MemInfo extends AbstractResource {
	private String fb_id;
	private String session_key;
	private String reg_id;
	private String model;
	public String mem_name;
	public String gender;
	public String main_img_url;
	/**
	 * These four flags are read with getBoolean; a value that is neither a boolean nor a
	 * "true"/"false" string throws JSONException and stops parse.
	 */
	public boolean message_new;
	public boolean match_new;
	public boolean like_new;
	public boolean like_chat_new;
	public String message_count;
	public String stat_str;
	public String fb_link;
	
	public MemInfo(String fb_id, String session_key, String reg_id, String model) {
		this.fb_id = fb_id;
		this.session_key = session_key;
		this.reg_id = reg_id;
		this.model = model;
	}

	protected void makeParam(Bundle aParam) throws JSONException {
		aParam.putString("uid", this.fb_id);
		aParam.putString("session_key", this.session_key);
		aParam.putString("reg_id", this.reg_id);
		aParam.putString("model", this.model);
	}

	protected void parse(JSONObject aResultJson) throws JSONException {
		LogUtils.vv("parse", "MemInfo : "+aResultJson.toString(4));
		
		if(aResultJson.has("mem_name"))this.mem_name= aResultJson.getString("mem_name");
		if(aResultJson.has("gender")) this.gender = aResultJson.getString("gender");
		if(aResultJson.has("main_img_url")) this.main_img_url= aResultJson.getString("main_img_url");
		if(aResultJson.has("message_new")) this.message_new= aResultJson.getBoolean("message_new");
		if(aResultJson.has("match_new"))this.match_new= aResultJson.getBoolean("match_new");
		if(aResultJson.has("like_new")) this.like_new= aResultJson.getBoolean("like_new");
		if(aResultJson.has("like_chat_new")) this.like_chat_new= aResultJson.getBoolean("like_chat_new");
		// message_count is kept as the string that getString returns, even when the server sends a
		// number.
		if(aResultJson.has("message_count")) this.message_count= aResultJson.getString("message_count");
		if(aResultJson.has("stat_str")) this.stat_str= aResultJson.getString("stat_str");
		if(aResultJson.has("fb_link")) this.fb_link= aResultJson.getString("fb_link");
		
	}
	
	@Override
	public List getList() {
		return null;
	}

	@Override
	public String getURL() {
		StringBuilder url = new StringBuilder();
		url.append(Config.getString("API_SERVER_URL"));
		url.append("/member/info");

		return url.toString();
	}
}
