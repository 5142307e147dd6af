/*
 * Holds one match entry; is_new and is_new_chat are the only booleans and start false, while the
 * rest start null.
 */
package renn.miniram.friendlay.api.data;

public class MatchListData {
	public String fb_id_other;
	public String mem_name;
	public String main_img_url;
	public String create_date;
	public String match_no;
	public String sort;
	public boolean is_new;
	public boolean is_new_chat;
	public String message; // 안내메세지
	public String[] photo_list;
	public String fb_link;
}
