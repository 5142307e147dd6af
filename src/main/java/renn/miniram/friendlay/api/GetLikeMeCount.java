/*
 * Fetches the member's like-me count together with the text for a sharing post (message, name,
 * caption, description, link and picture). Only the member id and session key are sent. Every
 * reply key is optional and is stored as a string, and no list is produced.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class GetLikeMeCount extends AbstractResource {
    public String fb_id;
    public String session_key;
    
    /**
     * All reply fields stay null on a new instance when their keys are absent.
     */
    public String result_msg;
    /**
     * Kept as the server's string, with no numeric conversion, so any arithmetic on it needs
     * parsing first.
     */
    public String like_me_count;
    public String posting_message;
    public String posting_name;
    public String posting_caption;
    public String posting_description;
    public String posting_link;
    public String posting_picture;
    
	public GetLikeMeCount(String fb_id, String session_key) {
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
        LogUtils.vv("parse", "GetLikeMeCount : " + param.toString(4));

        // Each key is checked with has() first, so a partial reply never throws, and the missing
        // values keep their previous contents.
        if (param.has("result_msg")) {
            result_msg = param.getString("result_msg");
        }
        if (param.has("like_me_count")) {
            like_me_count = param.getString("like_me_count");
        }
        if (param.has("posting_message")) {
            posting_message = param.getString("posting_message");
        }
        if (param.has("posting_name")) {
            posting_name = param.getString("posting_name");
        }
        if (param.has("posting_caption")) {
            posting_caption = param.getString("posting_caption");
        }
        if (param.has("posting_description")) {
            posting_description = param.getString("posting_description");
        }
        if (param.has("posting_link")) {
            posting_link = param.getString("posting_link");
        }
        if (param.has("posting_picture")) {
            posting_picture = param.getString("posting_picture");
        }
	}

	@Override
    public String getURL() {
		return Config.getString("API_SERVER_URL") + "/friend/likeMeCount";
	}

	@Override
	public List getList() {
		return null;
	}
}
