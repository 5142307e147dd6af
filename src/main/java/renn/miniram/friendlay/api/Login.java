/*
 * Logs the user in at /member/login with a uid, access token, reg_id and device model. parse reads
 * the session key and profile fields, each only when its key is present. It then publishes the uid
 * and uid_link both to the static Constants fields and to Config under my_fb_id and my_fb_link. A
 * uid in the response replaces the one passed to the constructor.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.Constants;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class Login extends AbstractResource {

	public String access_token;
	public String reg_id;
	public String model;
	public String uid;
	
	public String mem_name;
	public String gender;
	public String main_img_url;
	public String uid_link;
	public String session_key;
	public static String cid;
	public int wait_sec;
	
	public Login(String uid, String access_token, String reg_id, String model) {
		this.access_token = access_token;
		this.reg_id = reg_id;
		this.model = model;
		this.uid = uid;
	}

	@Override
	protected void makeParam(Bundle aParam) throws JSONException {
		aParam.putString("uid", this.uid);
		aParam.putString("access_token", this.access_token);
		aParam.putString("reg_id", this.reg_id);
		aParam.putString("model", this.model);
	}

	@Override
	protected void parse(JSONObject aResultJson) throws JSONException {
		// keep the session key out of the log
		JSONObject logJson = new JSONObject(aResultJson.toString());
		// The copy is made through toString, so removing the key leaves aResultJson untouched, and
		// the lines below still read session_key from it.
		logJson.remove("session_key");
		LogUtils.vv("parse", "Login : "+logJson.toString(4));
		
		if(aResultJson.has("session_key")) this.session_key = aResultJson.getString("session_key");
		if(aResultJson.has("uid")) this.uid = aResultJson.getString("uid");
		if(aResultJson.has("mem_name")) this.mem_name = aResultJson.getString("mem_name");
		if(aResultJson.has("gender")) this.gender = aResultJson.getString("gender");
		if(aResultJson.has("main_img_url")) this.main_img_url = aResultJson.getString("main_img_url");
		if(aResultJson.has("uid_link")) this.uid_link = aResultJson.getString("uid_link");
		// wait_sec stays 0 when absent, and getInt also accepts a numeric string.
		if(aResultJson.has("wait_sec")) this.wait_sec = aResultJson.getInt("wait_sec");		
		
		// These writes run whether or not the keys came back: an absent uid_link stores null,
		// while uid falls back to the value passed to the constructor.
		Constants.fb_link = uid_link;
		Constants.fb_id = uid;
		
		Config.put("my_fb_id", uid);
		Config.put("my_fb_link", uid_link);
	}
	
	@Override
	public List getList() {

		return null;
	}

	@Override
	public String getURL() {
		StringBuilder url = new StringBuilder();
		url.append(Config.getString("API_SERVER_URL"));
		url.append("/member/login");

		return url.toString();
	}
}
