/*
 * Plain holder for another member's profile summary plus a message number, all strings.
 */
package renn.miniram.friendlay.api.data;

public class CandyOkData {
	public String fb_id_other;
	public String mem_name;
	public String main_img_url;
	public String birthday_year;
	public String area;
	public String message_no;
}
