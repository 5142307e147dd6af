/*
 * Calls the hint endpoint and turns its JSON reply into one HintData record plus the candy prices
 * and messages for the hint, chat and ff actions. The constructor holds the request values,
 * makeParam copies them into the Bundle under the server's key names, and parse reads the reply.
 * The URL is built from the API_SERVER_URL entry in Config, which GetDomain.parse stores. Because
 * the optional price and message keys are read before the "hint" block, parse can copy them into
 * the new record.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.api.data.HintData;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class GetDoHint extends AbstractResource {
	
    /**
     * Built only when the reply has a "hint" key. Otherwise it keeps its earlier value, which is
     * null on a new instance.
     */
    public HintData data;

    public String session_key;
    public String seq_no;
    public String remain_sec;
    public String use_candy;
    public String hint_code;
    public String fb_id;

    /**
     * The candy prices and messages are optional top-level keys. On a new instance an int price
     * that is absent stays 0 and an absent message stays null.
     */
    public int     hint_candy;
    public String  hint_msg;
    public int     chat_candy;
    public String  chat_msg;
    public int     ff_candy;
    public String  ff_msg;
    public String  candy_count;
    public String  candy_timer;
    public String  refill_sec;
    public String  max_candy;
    
	public GetDoHint(String fb_id, String session_key,
					 String seq_no, String remain_sec, String use_candy, String hint_code) {
		super();
		this.fb_id = fb_id;
		this.session_key = session_key;
		this.seq_no = seq_no;
		this.remain_sec = remain_sec;
		this.use_candy = use_candy;
		this.hint_code = hint_code;
	}

	@Override
	protected void makeParam(Bundle param) throws JSONException {
        // The server takes the member id under "uid", not under the field's own name.
        param.putString("uid", fb_id);
        param.putString("session_key", session_key);
        param.putString("seq_no", seq_no);
        param.putString("remain_sec", remain_sec);
        param.putString("use_candy", use_candy);
        param.putString("hint_code", hint_code);
	}

	@Override
	protected void parse(JSONObject param) throws JSONException {
        LogUtils.vv("parse", "GetDoHint : " + param.toString(4));
        
        // These checks must run before the "hint" block, which copies their results into data.
        if (param.has("hint_candy")) {
            hint_candy = param.getInt("hint_candy");
        }
        
        if (param.has("hint_msg")) {
            hint_msg = param.getString("hint_msg");
        }
        
        if (param.has("chat_candy")) {
            chat_candy = param.getInt("chat_candy");
        }
        
        if (param.has("chat_msg")) {
            chat_msg = param.getString("chat_msg");
        }
        
        if (param.has("ff_candy")) {
            ff_candy = param.getInt("ff_candy");
        }
        
        if (param.has("ff_msg")) {
            ff_msg = param.getString("ff_msg");
        }

        if (param.has("hint")) {
	
            data = new HintData();
            JSONArray jarry = param.getJSONArray("hint");
            
            // Only the first element of the array is read and any others are ignored. An empty
            // array makes getJSONObject(0) throw JSONException.
            JSONObject jobj = jarry.getJSONObject(0);
            
            // Every key in this block is required. A missing key throws JSONException and leaves
            // data only partly filled.
            data.seq_no = jobj.getString("seq_no");
            data.gender = jobj.getString("gender");
            data.birthday_year = jobj.getString("birthday_year");
            data.area = jobj.getString("area");
            data.mem_name = jobj.getString("mem_name");
            data.relation = jobj.getString("relation");
            
            data.m_friend = jobj.getString("mid_friend_name");
            data.m_friend_fb_id = jobj.getString("mid_friend_uid");
            data.m_friend_fb_link = jobj.getString("mid_friend_uid_link");
            data.m_friend_photo_url = jobj.getString("mid_friend_photo_url");
            data.m_friend_count = jobj.getString("mid_friend_count");
            
            data.has_chat = jobj.getString("has_chat");

            data.fb_id = jobj.getString("uid");
            data.fb_id_other = jobj.getString("uid_other");
            
            data.msg = jobj.getString("msg");
            data.create_date = jobj.getString("create_date");
            data.result_code = jobj.getString("result_code");
            data.likeMePhotoUrl = jobj.getString("photo_url");
            data.like_hint = jobj.getString("my_hint");
            data.anony_chat = jobj.getString("anony_chat");
            data.anony_match_no = jobj.getString("anony_match_no");
            
            // These values come from the top-level reply, not from the hint element. They are
            // required only when "hint" is present.
            data.candy_count = param.getInt("candy_count");
            data.candy_timer = param.getInt("candy_timer");
            data.refill_sec = param.getInt("refill_sec");
            data.max_candy = param.getInt("max_candy");
            data.mePhotoUrl = param.getString("main_img_url");
            
            // Copies whatever the optional checks above produced, so an absent price arrives as 0
            // and an absent message as null.
            data.hint_candy = hint_candy;
            data.hint_msg = hint_msg;
            
            data.chat_candy = chat_candy;
            data.chat_msg = chat_msg;
            
            data.ff_candy = ff_candy;
            data.ff_msg = ff_msg;
        }
	}
	
	@Override
    public String getURL() {
		return Config.getString("API_SERVER_URL") + "/friend/doHint";
	}

	@Override
	public List getList() {
        return null;
	}
}
