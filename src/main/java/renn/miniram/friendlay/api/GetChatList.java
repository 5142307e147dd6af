/*
 * Request resource for /chat/list that pages the chat messages of one match by timestamp, count
 * and an operator string. parse turns each entry into LetterData, storing the is_read and mine
 * booleans as "1" or "0" and rewriting create_date into local date and time text. It then reverses
 * the list and calls readedTime to flag where each new day starts. getList returns the result.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.api.data.LetterData;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class GetChatList extends AbstractResource {

	public String no_result_msg;
	public String warnStr;
	public ArrayList<LetterData> mList;

	//패러메터
	public String fb_id;
	public String session_key;
	public String match_no;
	public String timestamp;
	public String read_count;
	public String operator ;

	//패러메터 인스턴스
	public GetChatList(String fb_id, String session_key, String match_no, String timestamp, String read_count,String operator) {
		this.fb_id = fb_id;
		this.session_key = session_key;
		this.match_no = match_no;
		this.timestamp = timestamp;
		this.read_count = read_count;
		this.operator = operator;
	}


	@Override
	protected void makeParam(Bundle param) throws JSONException {
		//패러메터 셋팅
		param.putString("uid", fb_id);
		param.putString("session_key", session_key);
		param.putString("match_no", match_no);
		// The timestamp field is sent under the key read_timestamp.
		param.putString("read_timestamp", timestamp);
		param.putString("read_count", read_count);
		param.putString("operator", operator);
	}

	@Override
	protected void parse(JSONObject json) throws JSONException {
		//(void) 파서

		LogUtils.vv("parse","GetChatList : "+json.toString(4));
		if(json.has("no_result_msg")){ no_result_msg = json.getString("no_result_msg");}
		if(json.has("warn_str")){ warnStr = json.getString("warn_str");}

			// Created anew on each parse, so it is empty instead of null when the response has no
			// list.
			mList = new ArrayList<>();
			if(json.has("list")){
				JSONArray jArray = json.getJSONArray("list");
				for(int i = 0; i< jArray.length(); i++){
					JSONObject jObj = jArray.getJSONObject(i);
					LetterData data = new LetterData();
					data.chat_no = jObj.getString("chat_no");
					data.fb_id = jObj.getString("uid");
					// is_read and mine are required booleans and are stored as "1" or "0" strings.
					if(jObj.getBoolean("is_read"))
						data.is_read = "1";
					else
						data.is_read = "0";
					if(jObj.getBoolean("mine"))
						data.mine = "1";
					else
						data.mine = "0";
					if(jObj.has("mem_name"))
						data.mem_name = jObj.getString("mem_name");
					data.main_img_url = jObj.getString("main_img_url");
					data.chat_body = jObj.getString("chat_body");
					data.create_date = jObj.getString("create_date");
					data.timestamp = jObj.getString("timestamp");
					if(jObj.has("cli_key")){
						data.client_key = jObj.getString("cli_key");
					}

					// The input is read as yyyy-MM-dd'T'HH:mm:ss followed by a numeric zone offset
					// such as +0900. It is written back in the device's default time zone as "date
					// time" text, which is then split on the space into f_date and l_hour.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					Date d;

					// If parsing fails, the raw create_date is kept and f_date and l_hour stay
					// unset. readedTime then splits the raw string on a space.
					try {
						d = sdf.parse(data.create_date);

						String formatedDate = sdf2.format(d);
						data.f_date = formatedDate.split(" ")[0];
						data.l_hour = formatedDate.split(" ")[1];
						data.create_date = formatedDate;
						LogUtils.vv("log1", "date : " + formatedDate);
						LogUtils.vv("log1", "f_date : " + data.f_date);
						LogUtils.vv("log1", "l_hour : " + data.l_hour);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					mList.add(data);
				}

				// Reverses the server's order. readedTime must run after this, because it flags
				// day boundaries in list order.
				Collections.reverse(mList);


				readedTime(mList);
				}

	}


	/**
	 * Walks the list once and sets topDateCheck true when an entry's date part, the text before
	 * the first space, differs (ignoring case) from that of the previous dated entry. E.g. date
	 * parts A, A, B give true, false, true. Entries with an empty create_date are skipped and
	 * don't change the comparison.
	 */
	public void readedTime(List<LetterData> list){
		String mTempDay = "";
		for(int i = 0; i < list.size(); i++) {
			if(!TextUtils.isEmpty(list.get(i).create_date)){
				String[] strDate = list.get(i).create_date.split(" ");
				if (!strDate[0].equalsIgnoreCase(mTempDay)) {
					list.get(i).topDateCheck = true;
				} else {
					list.get(i).topDateCheck = false;
				}
				mTempDay = strDate[0];
			}
		}
	}


	@Override
	public List getList() {return mList;}

	@Override
	public String getURL() {
		//경로
		return Config.getString("API_SERVER_URL") + "/chat/list";
	}
}
