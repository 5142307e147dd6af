/*
 * Turns the server's JSON replies, read from an InputStream, into an AdEntity (ad reply) or an
 * AdInitData (init reply). Each public entry point reads the whole stream as UTF-8 text, skips an
 * empty body, and passes the text to a private parser. Any exception is logged and the result is
 * null; this includes a "failure" status, which the parsers turn into an Exception whose message
 * is the errcode. The three getJson* helpers swallow JSONException, so the parsers see a missing
 * key as null (object or array) or "" (string).
 */
package renn.miniram.friendlay.ycm.android.ads.base;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

public class AdParse {
	
	/**
	 * Returns null when the key is absent or not an array, so every caller null-checks the result
	 * before reading its length.
	 */
	private static JSONArray getJsonArray(JSONObject jsonObject, String name) {
		JSONArray jsonArray = null;
		try {
			jsonArray = jsonObject.getJSONArray(name);
		} catch (JSONException e) {
		}
		return jsonArray;
	}

	/**
	 * Returns null when the key is absent or not an object; that null can go straight to
	 * getJsonValue, which accepts a null object.
	 */
	private static JSONObject getJsonObject(JSONObject jsonObject, String name) {
		JSONObject dataObject = null;
		try {
			dataObject = jsonObject.getJSONObject(name);
		} catch (JSONException e) {
		}
		return dataObject;
	}

	/**
	 * Returns "" rather than null for a null object or a missing key, so callers can call length()
	 * and equalsIgnoreCase on the result directly.
	 */
	private static String getJsonValue(JSONObject jsonObject, String name) {
		String value = "";
		if (jsonObject != null) {
			try {
				value = jsonObject.getString(name);
			} catch (JSONException e) {
			}
		}
		return value;
	}
	
	/**
	 * A "failure" status gives either an entity holding only the reset flag (when reset is "1") or
	 * an Exception carrying errcode. Any other status, including a missing one (""), builds a full
	 * entity.
	 */
	private static AdEntity parseData(String data) throws Exception {
		JSONObject jsonObject = new JSONObject(data.toString());
		AdEntity ccResponseEntity = null;
		String status = getJsonValue(jsonObject, "status");
		if (status.equalsIgnoreCase("failure")) {
			String errCode = getJsonValue(jsonObject, "errcode");//广告框errCode
			String reset = getJsonValue(jsonObject, "reset");
			if (reset != null && reset.equalsIgnoreCase("1")) {
				ccResponseEntity = new AdEntity();
				ccResponseEntity.setNeedReset(reset);
			} else {
				// The message is the raw errcode, which is "" when the key is absent.
				throw new Exception(errCode);
			}

		} 
		else {
			ccResponseEntity = new AdEntity();
			
			String type = getJsonValue(jsonObject, "type");
			ccResponseEntity.setType(type);
			
			String needReset = getJsonValue(jsonObject, "reset");
			ccResponseEntity.setNeedReset(needReset);
			
			
			String clickUrl = getJsonValue(jsonObject, "cu");
			ccResponseEntity.setClickUrl(clickUrl);
		
			String isOpenSystem = getJsonValue(jsonObject, "outside");
			// Only "1" sets openSys; any other value, or a missing key, leaves the entity's
			// default.
			if (isOpenSystem!=null && isOpenSystem.equalsIgnoreCase("1")) {
				ccResponseEntity.setOpenSys(true);
			}
			
			String rt = getJsonValue(jsonObject, "rt");
			ccResponseEntity.setRt(rt);
			
			String guid = getJsonValue(jsonObject, "guid");
			ccResponseEntity.setGuid(guid);
			
			String mpp = getJsonValue(jsonObject, "mpp");
			ccResponseEntity.setMpp(mpp);
			
	    	// When "lbs" is absent, jsonLbs is null and lat, lng and dst all come back as "".
	    	JSONObject jsonLbs = getJsonObject(jsonObject, "lbs");
	    	String lat = getJsonValue(jsonLbs, "lat");
	    	ccResponseEntity.setLat(lat);
	    	String lng = getJsonValue(jsonLbs, "lng");
	    	ccResponseEntity.setLng(lng);
	    	String dst = getJsonValue(jsonLbs, "dst");
	    	ccResponseEntity.setDst(dst);
			
	    	JSONArray mtrArray = getJsonArray(jsonObject, "mtr");
	    	int length = 0;
	    	ArrayList matList = null;
			// A material is kept only if both type and url are non-empty. For example,
			// [{type:"img",url:"u"},{type:"",url:"v"}] yields one material.
			if (mtrArray != null && mtrArray.length() > 0) {
				length = mtrArray.length();
				matList = new ArrayList();
				for (int i = 0; i < length; i++) {
					// getJSONObject throws on an element that is not an object; that aborts the
					// whole parse, and parseDataFromServer then returns null.
					JSONObject mtrObj = mtrArray.getJSONObject(i);
					if (mtrObj != null) {
						String cType = getJsonValue(mtrObj, "type");
						String cUrl = getJsonValue(mtrObj, "url");
						if (cType != null && cType.length() > 0  && cUrl.length() > 0) {
							AdMaterial adMaterInfo = new AdMaterial();
							adMaterInfo.setcType(cType);
							adMaterInfo.setcUrl(cUrl);
							String cWidth = getJsonValue(mtrObj, "w");
							adMaterInfo.setcWidth(cWidth);
							String cHeight = getJsonValue(mtrObj, "h");
							adMaterInfo.setcHeight(cHeight);
							LogUtil.addLog("素材宽高wh=" + adMaterInfo.getcWidth()+","+adMaterInfo.getcHeight());
							String cLayout = getJsonValue(mtrObj, "lt");
							adMaterInfo.setcLayout(cLayout);
							String isTrans = getJsonValue(mtrObj, "tsr");
							// Only "0" turns transparency off; a missing or other value keeps the
							// material's default.
							if (isTrans!=null&& isTrans.equalsIgnoreCase("0")) {
								adMaterInfo.setTrans(false);//默认是true
							}
							matList.add(adMaterInfo);
						}
					}

				}
			}
			// The material list stays unset, not set to an empty list, when no entry passed the
			// checks.
			if (matList != null && matList.size() > 0) {
				ccResponseEntity.setMaterialList(matList);
			}
			
			//*****AdInfo****
			JSONObject adInfoObject = AdParse.getJsonObject(jsonObject, "adinfor");
			// The ad ids are copied only when "adinfor" is present.
			if (adInfoObject != null){
				String selId = getJsonValue(adInfoObject, "mid");
				String cId = getJsonValue(adInfoObject, "cid");
				ccResponseEntity.setAdMid(selId);
				ccResponseEntity.setAdCid(cId);
			}
			//****Confirm****
			JSONObject confirmObj = AdParse.getJsonObject(jsonObject, "ca");
			// The confirm area's x, y, w and h are stored as unparsed strings.
			if (confirmObj != null){
				ccResponseEntity.setConfirmX(getJsonValue(confirmObj, "x"));
				ccResponseEntity.setConfirmY(getJsonValue(confirmObj, "y"));
				ccResponseEntity.setConfirmWidth(getJsonValue(confirmObj, "w"));
				ccResponseEntity.setConfirmHeight(getJsonValue(confirmObj, "h"));
			}
			
		    //*****Tracking****
			JSONArray trackingArray = getJsonArray(jsonObject,"tracking");
			length = 0;
			HashMap trackList = null;
			if (trackingArray != null && trackingArray
					.length() > 0) {
				length = trackingArray.length();
				trackList = new HashMap();
				// Tracking entries are keyed by their "et" value, so a later entry with the same
				// et replaces an earlier one. An entry with an empty et or no tku URLs is dropped.
				for (int i = 0; i < length; i++) {
					JSONObject trackingObj = trackingArray.getJSONObject(i);
					if (trackingObj != null) {
						String type1 = getJsonValue(trackingObj, "et");
						JSONArray tkuArray = AdParse.getJsonArray(trackingObj, "tku");
						if (tkuArray != null && type1.length()> 0 && tkuArray.length()>0) {
							ArrayList trackUrlList = new ArrayList();
							for (int j = 0; j < tkuArray.length(); j++) {
								String trackUrl = tkuArray.getString(j);
								trackUrlList.add(trackUrl);
							}
							trackList.put(type1, new AdTrack(type1, trackUrlList));
						}
					}
				}
			}
			// As with materials, the map is set only when it holds at least one event.
			if (trackList != null && trackList.size() > 0) {
				ccResponseEntity.setTrackList(trackList);
			}
		}
		return ccResponseEntity;
	}

	/**
	 * Returns null for a null stream, an empty body, a failure without reset, or malformed JSON.
	 * The stream is not closed here.
	 */
	public static AdEntity parseDataFromServer(InputStream inputStream) {
		AdEntity resEntity = null;
		if (inputStream == null ) {
			LogUtil.addErrorLog("服务器返回为空");
		} else {
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer buffer = new StringBuffer();
				String line;

				// readLine strips line breaks, so the lines are joined with no separator, and the
				// logged length does not count them.
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				if (buffer.length() == 0) {
					LogUtil.addLog("获得服务器返回模板长度为0");
				} else {
					LogUtil.addLog("获得服务器返回模板长度为" + buffer.length());
					String data = buffer.toString(); 
					resEntity = parseData(data);
				}
			} catch (Exception e) {
				LogUtil.addErrorLog("解析模板异常，error = " + e.toString());
			}
		}
		return resEntity;
	}
    
    private static void test(AdEntity resEntity){
    	resEntity.setClickUrl("http://192.168.21.232:8089/taobao.html");
    	
    	ArrayList trackUrlList = new ArrayList();
    	trackUrlList.add("http://track.example/getad.aspx");
    	HashMap hash = new HashMap();
    	hash.put("33", new AdTrack("33", trackUrlList));
    	
    	ArrayList matList = new ArrayList();
		AdMaterial adMaterInfo = new AdMaterial();
		adMaterInfo.setcType("ht5");
		adMaterInfo.setcUrl("http://192.168.21.232:8003/resize/small/index.html");
		adMaterInfo.setcWidth("728");
		adMaterInfo.setcHeight("90");
		matList.add(adMaterInfo);
		resEntity.setMaterialList(matList);
    }
    
    /**
     * Succeeds only when status is "success" and all five fields are non-empty. For example,
     * "success" with mv missing returns null without throwing, because the status is not
     * "failure". A "failure" status throws with errcode as the message.
     */
    private static AdInitData parseInitData(String data) throws Exception{
    	JSONObject jsonObject = new JSONObject(data.toString());		
		String status = getJsonValue(jsonObject, "status");
		String ad = getJsonValue(jsonObject, "ad");
		String ru = getJsonValue(jsonObject, "ru");
		String pk = getJsonValue(jsonObject, "pk");
		String mv = getJsonValue(jsonObject, "mv");
		String mj = getJsonValue(jsonObject, "mj");
		AdInitData adData = null;
		if (status.equalsIgnoreCase("success") && ad.length() > 0 && ru.length() > 0 && pk.length() > 0 && mv.length() > 0 && mj.length() >0 ) {
			adData = new AdInitData(ad, ru, pk, mv, mj);
		}else{
			if (status.equalsIgnoreCase("failure")) {
				String errcode = getJsonValue(jsonObject, "errcode");
				if(errcode!=null){
					throw new Exception(errcode);
				}
				
			}
		}	

    	return adData;
    }

	public static AdInitData parseInitDataFromServer(InputStream inputStream) {
		AdInitData adData = null;
		if (inputStream == null && inputStream == null) {
			LogUtil.addErrorLog("服务器返回为空");
		} else {
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));
				StringBuffer buffer = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				String data = buffer.toString();
				if (buffer.length() == 0) {
					LogUtil.addLog("获得服务器返回模板长度为0");
				} else {
					// The same read-and-parse path as parseDataFromServer; any exception from
					// parsing is logged and leaves adData null.
					adData = parseInitData(data);
				}
			} catch (Exception e) {
				LogUtil.addErrorLog("解析模板异常,error="+e);
			}
		}

		return adData;
	}
}
