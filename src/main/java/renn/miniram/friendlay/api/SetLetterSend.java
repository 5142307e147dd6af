/*
 * Sends one chat message for a match and reads back the stored message. Request values live in the
 * r_-prefixed fields plus session_key and match_no. parse writes the server's reply into the
 * unprefixed fields, so fb_id, chat_body and client_key stay null until a reply containing them is
 * parsed. The endpoint is /chat/write under API_SERVER_URL.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class SetLetterSend extends AbstractResource {
	public String fb_id;
	public String session_key;
	public String match_no;
	public String chat_body;
	public String client_key;
	public String r_fb_id;
	public String r_chat_body;
	public String r_client_key;

	public String timestamp;
	public String mem_name;
	public String main_img_url;
	public boolean mine;
	public String chat_no;
	public String create_date;
	public boolean is_read;

	/**
	 * The argument order puts the client key before the chat body, unlike the field declarations.
	 */
	public SetLetterSend(String _fb_id, String _session_key, String _match_no,
			String _client_key, String _chat_body) {
		r_fb_id = _fb_id;
		session_key = _session_key;
		match_no = _match_no;
		r_chat_body = _chat_body;
		r_client_key = _client_key;
	}

	protected void makeParam(Bundle param) throws JSONException {
		param.putString("uid", r_fb_id);
		param.putString("session_key", session_key);
		param.putString("match_no", match_no);
		param.putString("chat_body", r_chat_body);
		// The client key goes out under the short key cli_key, and parse reads it back from the
		// same key.
		param.putString("cli_key", r_client_key);
	}

	protected void parse(JSONObject json) throws JSONException {
		LogUtils.vv("parse", "SetLetterSend : " + json.toString(4));
		// Every key is optional, and a missing one leaves its field at its previous value, which
		// is null or false on a new object. getBoolean accepts a JSON boolean or the strings
		// true/false and throws JSONException otherwise.
		if (json.has("chat_no"))
			this.chat_no = json.getString("chat_no");
		if (json.has("create_date"))
			this.create_date = json.getString("create_date");

		if(json.has("timestamp"))
			this.timestamp = json.getString("timestamp");
		if(json.has("uid"))
			this.fb_id = json.getString("uid");
		if(json.has("mem_name"))
			this.mem_name = json.getString("mem_name");
		if(json.has("main_img_url"))
			this.main_img_url = json.getString("main_img_url");
		if(json.has("chat_body"))
			this.chat_body = json.getString("chat_body");
		if(json.has("mine"))
			this.mine = json.getBoolean("mine");
		if(json.has("is_read"))
			this.is_read = json.getBoolean("is_read");
		if(json.has("cli_key"))
			this.client_key = json.getString("cli_key");
	}

	public String getURL() {
		return Config.getString("API_SERVER_URL") + "/chat/write";
	}

	public List getList() {
		return null;
	}
}
