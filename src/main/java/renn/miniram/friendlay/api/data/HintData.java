/*
 * Plain mutable holder for a hint record: ids and links for the member, the target and a mutual
 * friend, profile values, candy counters and several message strings. It has no behaviour; every
 * field is public, strings default to null and ints to 0.
 */
package renn.miniram.friendlay.api.data;

public class HintData {
	public String anony_chat;
	public String anony_match_no;
	public String area;
	public String birthday_year;
	public String gender;
	public String mem_name;
	public String like_hint;
	public String my_fb_link;
	public String target_fb_link;
	public String msg;
	public String fb_id_other;
	public String fb_id;
	public String target_fb_id;
	public String my_fb_id;
	/**
	 * The candy values are ints, unlike the string fields around them, so unset ones read as 0,
	 * not null.
	 */
	public int candy_count;
	public int candy_timer;
	public int refill_sec;
	public int max_candy;
	public int hint_candy;
	public int ff_candy;
	public int chat_candy;
	public String hint_msg;
	public String ff_msg;
	public String chat_msg;
	public String friendPhotoUrl;
	public String likeMePhotoUrl;
	public String mePhotoUrl;
	public String result_code;
	public String has_chat;
	public String m_friend;
	public String m_friend_count;
	public String m_friend_fb_link;

	public String m_friend_fb_id;
	public String m_friend_photo_url;
	public String seq_no;
	public String relation;
	public String create_date;
}
