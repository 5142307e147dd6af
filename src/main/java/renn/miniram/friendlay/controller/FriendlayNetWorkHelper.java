/*
 * Runs blocking HTTP GET and POST requests with Apache HttpClient and returns either the UTF-8
 * body of a 200 response or the status code. Each execute method builds a new DefaultHttpClient
 * with the configured timeout, rewrites the URI through FriendlayRequestDomain.toServer, and
 * stores the client in httpClient. The getContent and getStatusCode methods then read the response
 * and shut that client down. Errors are caught and become null or -1 instead of exceptions.
 */
package renn.miniram.friendlay.controller;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import renn.miniram.friendlay.util.FriendlayRequestDomain;
import renn.miniram.friendlay.util.L;

public class FriendlayNetWorkHelper {

	/**
	 * Holds the client between an execute call and the read that follows it; the read methods shut
	 * it down and null it, so every request gets its own client.
	 */
	private HttpClient httpClient;
	/**
	 * Milliseconds, applied to both the connect timeout and the socket-read timeout; 30000 is 30
	 * seconds.
	 */
	private int timeout = 30000;

	public FriendlayNetWorkHelper(){

	}

	public FriendlayNetWorkHelper(int timeout){
		this.timeout = timeout;
	}

	/**
	 * Returns null instead of throwing when the URI rewrite or the request fails; a direct caller
	 * must shut the client down itself.
	 */
	public HttpResponse executeGetType(HttpGet httpGet) {
		HttpResponse httpResponse = null;
		L.i("AdsMOGO SDK", "HttpResponse time out:" + timeout);
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		httpClient = new DefaultHttpClient(httpParams);
		try {
			httpGet.setURI(java.net.URI.create(FriendlayRequestDomain.toServer(httpGet.getURI().toString())));
			httpResponse = httpClient.execute(httpGet);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "Exception in ExecuteGetType", e);
		}
		return httpResponse;
	}

	/**
	 * POST counterpart of executeGetType, with the same null-on-failure rule.
	 */
	public HttpResponse executePostType(HttpPost httpPost) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		httpClient = new DefaultHttpClient(httpParams);
		HttpResponse httpResponse = null;
		try {
			httpPost.setURI(java.net.URI.create(FriendlayRequestDomain.toServer(httpPost.getURI().toString())));
			httpResponse = httpClient.execute(httpPost);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "Exception in ExecuteGetType",e);
		}
		return httpResponse;
	}

	public String getContentByGetType(String url) {
		HttpGet httpGet = new HttpGet(url);
		return getContentByGetType(httpGet);
	}
	
	/**
	 * Header keys and values are cast to String outside any try, so other types throw
	 * ClassCastException to the caller.
	 */
	public String getContentByGetType(String url , HashMap headerMap) {
		HttpGet httpGet = new HttpGet(url);
		if(headerMap!=null && headerMap.size()>0)
		{
			for(Object mapKey : headerMap.keySet())
			{
				httpGet.addHeader((String)mapKey,(String)headerMap.get(mapKey));
			}
		}
		return getContentByGetType(httpGet);
	}
	
	/**
	 * Yields the body decoded as UTF-8 only for status 200; any other status, a failed request or
	 * a read error gives null.
	 */
	public String getContentByGetType(HttpGet httpGet) {
		String content = null;
		try {
			HttpResponse httpResponse = executeGetType(httpGet);
			if (httpResponse != null
					&& httpResponse.getStatusLine().getStatusCode() == 200) {
				L.i("AdsMOGO SDK", "HttpGet StatusCode is  200 ");
				HttpEntity httpEntity = httpResponse.getEntity();
				content = EntityUtils.toString(httpEntity,"UTF-8");
			} else {
				L.i("AdsMOGO SDK", "HttpGet StatusCode is not 200 ");
			}
		} catch (Exception e) {
			L.i("AdsMOGO SDK", "Exception in getContentByGetType " + e);
		}
		// Shutdown comes after the entity is read, because it releases the connection the body
		// streams from.
		try {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "httpClient shutdown :" + e);
		}
		return content;
	}
	
	public String getContentByPostType(String url) {
		// No headers and a null param, which StringContentProducer turns into an empty body.
		return getContentByPostType(url,null,null);
	}

	public String getContentByPostType(String url,String param,HashMap headerMap) {
		HttpPost httpPost = new HttpPost(url);
		if(headerMap!=null && headerMap.size()>0)
		{
			for(Object mapKey : headerMap.keySet())
			{
				httpPost.addHeader((String)mapKey,(String)headerMap.get(mapKey));
			}
		}
		// The body is written from param only when the client sends the request, not here.
		StringContentProducer stringContentProducer = new StringContentProducer(this,param);
		HttpEntity httpEntity = new EntityTemplate(stringContentProducer);
		httpPost.setEntity(httpEntity);
		return getContentByPostType(httpPost);
	}
	
	
	public String getContentByPostType(HttpPost httpPost) {
		String content = null;
		try {
			HttpResponse httpResponse = executePostType(httpPost);
			if (httpResponse != null
					&& httpResponse.getStatusLine().getStatusCode() == 200) {
				L.i("AdsMOGO SDK", "HttpPost StatusCode is  200 ");
				HttpEntity resultEntity = httpResponse.getEntity();
				content = EntityUtils.toString(resultEntity,"UTF-8");
			} else {
				L.i("AdsMOGO SDK", "HttpPost StatusCode is not 200 ");
			}
		} catch (Exception e) {
			L.i("AdsMOGO SDK", "Exception in getContentByPostType(HttpPost httpPost) " + e);
		}		
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
		return content;
	}
	
	public int getStatusCodeByGetType(String url) {
		HttpGet httpGet = new HttpGet(url);
		return getStatusCodeByGetType(httpGet);
	}
	
	public int getStatusCodeByGetType(String url , HashMap headerMap) {
		HttpGet httpGet = new HttpGet(url);
		if(headerMap!=null && headerMap.size()>0)
		{
			for(Object mapKey : headerMap.keySet())
			{
				httpGet.addHeader((String)mapKey,(String)headerMap.get(mapKey));
			}
		}
		return getStatusCodeByGetType(httpGet);
	}
	
	/**
	 * Any status is returned as is; -1 means executeGetType gave no response.
	 */
	public int getStatusCodeByGetType(HttpGet httpGet){
		int stateCode = -1;
		HttpResponse httpResponse = executeGetType(httpGet);
		if (httpResponse != null){
			stateCode=httpResponse.getStatusLine().getStatusCode();
		}
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
		return stateCode;
	}
}
