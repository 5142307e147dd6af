/*
 * Holds one entry of a like list; photos come as an array, cancel_deny_sec is kept as a string,
 * and every field starts null.
 */
package renn.miniram.friendlay.api.data;

public class LikeListData {
	public String fb_id_other;
	public String anony_match_no;
	public String mem_name;
	public String main_img_url;
	public String[] photo_list;
	public String sort;
	public String create_date;
	public String message; // 안내메세지
	public String seq_no;
	public String haschat;
	public String fb_link;
	public String cancel_deny_sec;
	public String cancel_deny_msg;
}
