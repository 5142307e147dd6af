/*
 * Submits a like decision about another user to /friend/doLike and reads back the candy state plus
 * a list of other users. The constructor takes ten strings, and makeParam sends each of them
 * unchanged. parse reads the optional candy counters, the no-result message and need_candy, then
 * rebuilds mList from the list array as CanListData entries, which getList returns.
 */
package renn.miniram.friendlay.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.api.data.CanListData;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.gaf.base.LogUtils;

public class SetDoLike extends AbstractResource {
	public String fb_id;
	public String session_key;
	public String do_result;
	public String fb_id_other;
	public String remain_sec;
	public String need_next;
	public String denyff;
	public String use_candy;
	public String my_hint;
	public String like_msg;
	public int candy_count;
	public int candy_timer;
	public int refill_sec;
	public int max_candy;
	public String no_result_msg;
	public int need_candy;
	public ArrayList<CanListData> mList;

	public SetDoLike(String fb_id, String session_key, String do_result,
			String fb_id_other, String remain_sec, String need_next,
			String denyff, String use_candy, String my_hint, String like_msg) {
		this.fb_id = fb_id;
		this.session_key = session_key;
		this.do_result = do_result;
		this.fb_id_other = fb_id_other;
		this.remain_sec = remain_sec;
		this.need_next = need_next;
		this.denyff = denyff;
		this.use_candy = use_candy;
		this.my_hint = my_hint;
		this.like_msg = like_msg;
	}

	@Override
	protected void makeParam(Bundle aParam) throws JSONException {
		aParam.putString("uid", this.fb_id);
		aParam.putString("session_key", this.session_key);
		aParam.putString("do_result", this.do_result);
		// The other user's id goes out under the key uid_other, although the field is named
		// fb_id_other.
		aParam.putString("uid_other", this.fb_id_other);
		aParam.putString("remain_sec", this.remain_sec);
		aParam.putString("need_next", this.need_next);
		aParam.putString("denyff", this.denyff);
		aParam.putString("use_candy", this.use_candy);
		aParam.putString("my_hint", this.my_hint);
		aParam.putString("like_msg", this.like_msg);
	}

	@Override
	protected void parse(JSONObject aResultJson) throws JSONException {
		LogUtils.vv("parse", "SetDoLike : " + aResultJson.toString(4));

		// Each counter, including need_candy below, is read only when its key is present and
		// otherwise stays 0 on a new instance.
		if (aResultJson.has("candy_count"))
			this.candy_count = aResultJson.getInt("candy_count");
		if (aResultJson.has("candy_timer"))
			this.candy_timer = aResultJson.getInt("candy_timer");
		if (aResultJson.has("refill_sec"))
			this.refill_sec = aResultJson.getInt("refill_sec");
		if (aResultJson.has("max_candy"))
			this.max_candy = aResultJson.getInt("max_candy");
		if (aResultJson.has("no_result_msg"))
			this.no_result_msg = aResultJson.getString("no_result_msg");
		if (aResultJson.has("need_candy"))
			this.need_candy = aResultJson.getInt("need_candy");

		// Recreated on each parse, so a response without list yields an empty list, not null or
		// the previous entries.
		this.mList = new ArrayList<CanListData>();

		if (aResultJson.has("list")) {
			JSONArray jArray = aResultJson.getJSONArray("list");

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				CanListData canData = new CanListData();

				// All seven keys are required for each item; a missing one throws JSONException
				// and ends parse with mList holding only the entries added so far. uid_other,
				// uid_link and uid_str map to fb_id_other, fb_link and fb_str.
				canData.fb_id_other = jObj.getString("uid_other");
				canData.mem_name = jObj.getString("mem_name");
				canData.location = jObj.getString("location");
				canData.birthday_year = jObj.getString("birthday_year");
				canData.main_img_url = jObj.getString("main_img_url");
				canData.fb_link = jObj.getString("uid_link");
				canData.fb_str = jObj.getString("uid_str");

				mList.add(canData);
			}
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
		url.append("/friend/doLike");

		return url.toString();
	}
}
