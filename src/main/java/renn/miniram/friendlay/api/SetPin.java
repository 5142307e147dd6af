/*
 * Sends a pin value of a given type for the member identified by uid and session_key to
 * /member/setPin. The class keeps nothing from the reply, which is only logged at verbose level
 * with four-space indentation.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class SetPin extends AbstractResource {
	public String fb_id;
	public String session_key;
	public String pin;
	public String type;

	public SetPin(String _fb_id, String _session_key, String _pin, String _type) {
		fb_id = _fb_id;
		session_key = _session_key;
		pin = _pin;
		type = _type;
	}
	
	protected void makeParam(Bundle param)
            throws JSONException
    {
		param.putString("uid", fb_id);
		param.putString("session_key", session_key);
		param.putString("pin", pin);
		param.putString("type", type);
    }

	protected void parse(JSONObject json)
            throws JSONException
    {
		LogUtils.vv("parse", "SetPin : " + json.toString(4));
    }
	
	public String getURL()
    {
        // String.valueOf turns a null configured URL into the text null, so the path is still
        // appended, e.g. null/member/setPin.
        return (new StringBuilder(String.valueOf(Config.getString("API_SERVER_URL")))).append("/member/setPin").toString();
    }
	
	public List getList()
    {
        return null;
    }

}
