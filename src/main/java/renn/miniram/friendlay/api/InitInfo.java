/*
 * Fetches startup information from /init/info without adding any request parameters. parse copies
 * version, update and event fields from the response, each only when its key is present. It then
 * stores the server version code, version name and update URL in Config under server_ver_code,
 * server_ver_name and update_url.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class InitInfo extends AbstractResource {

	public String cur_version;
	public String cur_version_code;
	public String update_url;
	public String update_str;
	public boolean update_must;
	public String event_no;
	public String event_url;

	@Override
	protected void makeParam(Bundle aParam) throws JSONException {
	}

	@Override
	protected void parse(JSONObject aResultJson) throws JSONException {
		LogUtils.vv("parse", "Init Info : "+aResultJson.toString(4));
		if(aResultJson.has("cur_version")) this.cur_version = aResultJson.getString("cur_version");
		if(aResultJson.has("cur_version_code")) this.cur_version_code = aResultJson.getString("cur_version_code");
		if(aResultJson.has("update_url")) this.update_url = aResultJson.getString("update_url");
		if(aResultJson.has("update_str")) this.update_str = aResultJson.getString("update_str");
		// update_must stays false when the key is missing.
		if(aResultJson.has("update_must")) this.update_must = aResultJson.getBoolean("update_must");
		if(aResultJson.has("event_no")) this.event_no = aResultJson.getString("event_no");
		if(aResultJson.has("event_url")) this.event_url = aResultJson.getString("event_url");
		
		// These writes run even when the keys were absent; in that case the field's current value,
		// null on a new instance, is what gets stored.
		Config.put("server_ver_code", cur_version_code);
		Config.put("server_ver_name", cur_version);
		Config.put("update_url", update_url);
	}

	@Override
	public List getList() {

		return null;
	}

	@Override
	public String getURL() {
		StringBuilder url = new StringBuilder();
		url.append(Config.getString("API_SERVER_URL"));
		url.append("/init/info");
		
		return url.toString();
	}
}
