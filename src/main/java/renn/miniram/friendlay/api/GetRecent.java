/*
 * Requests the recent chat messages of one match from /chat/recent and turns the response into an
 * ordered list of LetterData entries. The uid, session key and match number given to the
 * constructor go out through makeParam. parse records the last-read chat number, converts each
 * list item and reformats its date, then reverses the list and marks where each calendar day
 * begins through readedTime.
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

public class GetRecent extends AbstractResource {
	public String fb_id;
	public String session_key;
	public String match_no;
	/**
	 * Set by parse only when the response has last_read; otherwise it keeps its earlier value,
	 * null on a new instance.
	 */
	public String last_read_chat_no;
	public ArrayList<LetterData> mList;

	public GetRecent(String fb_id, String session_key, String match_no) {
		this.fb_id = fb_id;
		this.session_key = session_key;
		this.match_no = match_no;
	}

	protected void makeParam(Bundle aParam) throws JSONException {
		aParam.putString("uid", this.fb_id);
		aParam.putString("session_key", this.session_key);
		aParam.putString("match_no", this.match_no);
	}

	protected void parse(JSONObject aResultJson) throws JSONException {
		LogUtils.vv("parse", "GetRecent : " + aResultJson.toString(4));

		if (aResultJson.has("last_read")) {
			this.last_read_chat_no = aResultJson.getString("last_read");
		}

		// Recreated on every parse, so a response without list leaves an empty list rather than
		// null or the previous result.
		this.mList = new ArrayList<LetterData>();
		if (aResultJson.has("list")) {
			JSONArray jArray = aResultJson.getJSONArray("list");

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				LetterData data = new LetterData();
				// chat_no, is_read, mine, main_img_url, chat_body, create_date and timestamp are
				// required here; a missing one throws JSONException and ends the whole parse.
				data.chat_no = jObj.getString("chat_no");
				// The is_read and mine booleans are stored as the strings "1" and "0".
				if (jObj.getBoolean("is_read"))
					data.is_read = "1";
				else
					data.is_read = "0";
				if (jObj.getBoolean("mine"))
					data.mine = "1";
				else
					data.mine = "0";
				if (jObj.has("mem_name"))
					data.mem_name = jObj.getString("mem_name");
				data.main_img_url = jObj.getString("main_img_url");
				data.chat_body = jObj.getString("chat_body");
				data.create_date = jObj.getString("create_date");

				data.timestamp = jObj.getString("timestamp");

				if (jObj.has("cli_key"))
					data.client_key = jObj.getString("cli_key");

				// 날짜 변환시켜주기
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
				SimpleDateFormat sdf2 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

				try {
					// The input carries a numeric zone offset, and the output uses the default
					// time zone; f_date takes the part before the space and l_hour the time after
					// it. On ParseException, create_date keeps the raw server string and f_date
					// and l_hour stay unset.
					Date d = sdf.parse(data.create_date);
					String formatedDate = sdf2.format(d);
					data.f_date = formatedDate.split(" ")[0];
					data.l_hour = formatedDate.split(" ")[1];
					data.create_date = formatedDate;
				} catch (ParseException e) {
					e.printStackTrace();
				}

				this.mList.add(data);
			}// end for
			// The reversal must come before readedTime, because the day flags depend on the final
			// order.
			Collections.reverse(this.mList);
			readedTime(this.mList);
		}
	}

	/**
	 * Sets topDateCheck on each entry whose date part differs from the previous dated entry's. For
	 * example, dates A 10:00, A 11:00 and B 09:00 give true, false, true. Entries with an empty
	 * create_date are skipped and do not change the remembered day.
	 */
	public void readedTime(List<LetterData> list) {

		String mTempDay = "";

		for (int i = 0; i < list.size(); i++) {
			if (!TextUtils.isEmpty(list.get(i).create_date)) {
				String[] strDate = list.get(i).create_date.split(" ");

				if (!strDate[0].equalsIgnoreCase(mTempDay)) {
					list.get(i).topDateCheck = true;
				} else {
					list.get(i).topDateCheck = false;
				}
				mTempDay = strDate[0];
			}// end if
		}
	}

	@Override
	public List getList() {
		return this.mList;
	}

	@Override
	public String getURL() {

		StringBuilder url = new StringBuilder();
		url.append(Config.getString("API_SERVER_URL"));
		url.append("/chat/recent");

		return url.toString();
	}
}
