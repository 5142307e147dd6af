/*
 * Asks the init endpoint for the API, web and CDN domains and stores them in Config under the keys
 * that the other resources read when building their URLs. It must therefore finish before any of
 * those resources can form a usable address. It sends no parameters and returns no list.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class GetDomain extends AbstractResource {
       
    public String api_domain;
    public String web_domain;
    public String cdn_domain;
    
	@Override
	protected void makeParam(Bundle param) throws JSONException {
	}

	@Override
	protected void parse(JSONObject param) throws JSONException {
        LogUtils.vv("parse", "GetDomain : " + param.toString(4));
        
        // Each domain key is optional. An absent one leaves its field unchanged, which is null on
        // a new instance.
        if (param.has("api_domain")) {
            api_domain = param.getString("api_domain");
        }

        if (param.has("web_domain")) {
            web_domain = param.getString("web_domain");
        }
        
        if (param.has("cdn_domain")) {
            cdn_domain = param.getString("cdn_domain");
        }
        
        // The values are stored even when they are null. From here on, every getURL that reads
        // API_SERVER_URL uses the api_domain returned by this call.
        Config.put("API_SERVER_URL", api_domain);
        Config.put("WEB_SERVER_URL", web_domain);
        Config.put("CDN_SERVER_URL", cdn_domain);
	}
	
	@Override
    public String getURL() {
        // Fixed address (or the friendlay.server property), because no domain is known in Config until this call has finished.
        return System.getProperty("friendlay.server", "https://app-server.example") + "/init/domain";
	}

	@Override
	public List getList() {
        return null;
	}
}
