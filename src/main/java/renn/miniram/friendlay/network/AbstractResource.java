package renn.miniram.friendlay.network;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.gaf.base.LogUtils;
import renn.miniram.gaf.network.INetworkListener;
import renn.miniram.gaf.network.INetworkResource;
import renn.miniram.gaf.network.NetworkTask;

/**
 * Base of every server call: makeParam fills the request fields, request() runs the call through
 * NetworkTask on a worker thread and hands the result back on the caller's thread.
 * A reply is a JSON object: {"result":"ok", ...payload} or
 * {"result":"fail","error_code":"1000","error_msg":"..."}; the payload goes to parse().
 */
public abstract class AbstractResource implements IResource, INetworkResource {

	public interface Callback {
		void onResult(IResource data);
	}

	private boolean successed = false;
	private String errorCode = "";
	private String errorMsg = null;
	private StringBuffer html = new StringBuffer();

	public AbstractResource() {
	}

	protected abstract void makeParam(Bundle param) throws JSONException;

	protected abstract void parse(JSONObject json) throws JSONException;

	public abstract String getURL();

	public abstract List getList();

	public void request(final Callback cb) {
		NetworkTask.execute(this, new INetworkListener() {
			@Override
			public void onResponse(INetworkResource request) {
				if (cb != null) cb.onResult(AbstractResource.this);
			}

			@Override
			public void onFailed(INetworkResource request) {
				successed = false;
				errorCode = "";
				errorMsg = null;
				if (cb != null) cb.onResult(AbstractResource.this);
			}
		});
	}

	@Override
	public boolean isSuccessed() {
		return successed;
	}

	@Override
	public String getErrorCode() {
		return errorCode;
	}

	@Override
	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public String getName() {
		return getClass().getSimpleName();
	}

	@Override
	public String getRequestContent() {
		Bundle param = new Bundle();
		try {
			makeParam(param);
		} catch (JSONException e) {
			LogUtils.vv("AbstractResource", getName() + " makeParam : " + e);
		}
		StringBuilder body = new StringBuilder();
		try {
			for (String key : param.keySet()) {
				String value = param.getString(key);
				if (body.length() > 0) body.append('&');
				body.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return body.toString();
	}

	@Override
	public String getMultipartContentPath() {
		return null;
	}

	@Override
	public String getImgKey() {
		return null;
	}

	@Override
	public void setResponseContent(String contents) {
		html = new StringBuffer(contents);
		try {
			JSONObject json = new JSONObject(contents);
			if ("ok".equals(json.optString("result"))) {
				parse(json);
				successed = true;
			} else {
				successed = false;
				errorCode = json.optString("error_code");
				errorMsg = json.optString("error_msg", null);
			}
		} catch (JSONException e) {
			LogUtils.vv("AbstractResource", getName() + " parse : " + e);
			successed = false;
			errorCode = "";
			errorMsg = null;
		}
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExecute() {
	}

	@Override
	public StringBuffer getHtml() {
		return html;
	}
}
