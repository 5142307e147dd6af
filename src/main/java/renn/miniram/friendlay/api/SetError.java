/*
 * Builds a request that reports an error. The constructor stores the body, URL, parameter string
 * and message, and makeParam copies them into a Bundle under the keys body, url, param and error.
 * getURL appends /log/error to the configured API_SERVER_URL, and parse only logs the reply.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class SetError extends AbstractResource {
	public String body;
	public String url;
	public String param;
	public String error_msg;
	
	  public boolean pin_match;
	  public String unmatch_str;
	  
	  public SetError(String _body, String _url, String _param, String _error_msg)
	  {
	    body = _body;
	    url = _url;
	    param = _param;
	    error_msg = _error_msg;
	  }

	  protected void makeParam(Bundle param)
	    throws JSONException
	  {
	    param.putString("body", body);
	    param.putString("url", url);
	    // this.param is required here because the Bundle argument shadows the field of the same
	    // name.
	    param.putString("param", this.param);
	    param.putString("error", error_msg);
	  }

	  protected void parse(JSONObject json)
	    throws JSONException
	  {
	    LogUtils.vv("parse", "SetError : " + json.toString(4));
	  }

	  public String getURL()
	  {
	    return Config.getString("API_SERVER_URL") + "/log/error";
	  }

	  public List getList()
	  {
	    return null;
	  }
}
